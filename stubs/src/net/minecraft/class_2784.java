// Stand-in for Minecraft 1.21.1's WorldBorder (class_2784), not the game's code: keeps its centre and size.
package net.minecraft;

public class class_2784 {
    private double centerX, centerZ, size = 5.9999968E7;

    public void method_11978(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void method_11969(double size) { this.size = size; }
    public double method_11964() { return centerX; }
    public double method_11980() { return centerZ; }
    public double method_11965() { return size; }
}
