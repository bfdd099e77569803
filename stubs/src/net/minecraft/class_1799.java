// Stand-in for Minecraft 1.21.1's ItemStack (class_1799), not the game's code.
package net.minecraft;

public class class_1799 {
    private final class_1792 item;

    public class_1799(class_1792 item) { this.item = item; }

    public boolean method_31574(class_1792 item) { return this.item == item; }
}
