// Stand-in for Minecraft 1.21.1's Direction (class_2350, EAST and SOUTH) and Direction.Axis (class_2351, X and Z),
// not the game's code.
package net.minecraft;

public enum class_2350 {
    field_11034(1, 0), field_11035(0, 1);

    final int dx, dz;

    class_2350(int dx, int dz) {
        this.dx = dx;
        this.dz = dz;
    }

    public enum class_2351 { field_11048, field_11051 }
}
