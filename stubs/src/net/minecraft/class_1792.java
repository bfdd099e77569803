// Stand-in for Minecraft 1.21.1's Item (class_1792), not the game's code.
package net.minecraft;

public class class_1792 {}
