// Stand-in for Minecraft 1.21.1's FluidState (class_3610), not the game's code: the stand-in world has no fluids.
package net.minecraft;

public class class_3610 {
    public boolean method_15769() { return true; }
}
