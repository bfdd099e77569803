// Stand-in for Minecraft 1.21.1's Items (class_1802), not the game's code: AIR and FLINT_AND_STEEL.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = new class_1792();
    public static final class_1792 field_8884 = new class_1792();
}
