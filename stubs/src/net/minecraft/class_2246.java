// Stand-in for Minecraft 1.21.1's Blocks (class_2246), not the game's code: AIR, STONE (the ground) and GOLD_BLOCK.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = new class_2248(class_4970.class_2251.method_9637().method_9634());
    public static final class_2248 field_10340 = new class_2248(class_4970.class_2251.method_9637());
    public static final class_2248 field_10205 = new class_2248(class_4970.class_2251.method_9637());
}
