// Stand-in for Minecraft 1.21.1's Properties (class_2741), not the game's code.
package net.minecraft;

public class class_2741 {
    public static final class_2754<class_2350.class_2351> field_12529 = new class_2754<>("axis");
}
