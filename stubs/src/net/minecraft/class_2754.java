// Stand-in for Minecraft 1.21.1's EnumProperty (class_2754), not the game's code.
package net.minecraft;

public class class_2754<T extends Comparable<T>> {
    final String name;

    class_2754(String name) { this.name = name; }
}
