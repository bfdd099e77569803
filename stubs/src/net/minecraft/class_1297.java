// Stand-in for Minecraft 1.21.1's Entity (class_1297), not the game's code: a position in a world,
// angles and a portal cooldown.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    private class_1937 world;
    private double x, y, z;
    private float yaw, pitch;
    private int portalCooldown;

    public class_1297(class_1937 world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** teleportTo: moves to the target's world, position and angles, then runs its callback. */
    public class_1297 method_5731(class_5454 target) {
        world = target.world();
        x = target.pos().x();
        y = target.pos().y();
        z = target.pos().z();
        yaw = target.yaw();
        pitch = target.pitch();
        target.postDimensionTransition().onTransition(this);
        return this;
    }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public boolean method_30230() { return portalCooldown > 0; }
    public boolean method_5822(boolean allowVehicles) { return true; }
    public void method_30229() { portalCooldown = 300; }
    /** Counts the portal cooldown down; the stand-in server calls it each tick. */
    public void tickPortalCooldown() { if (portalCooldown > 0) portalCooldown--; }
    public UUID method_5667() { return uuid; }
    public void method_43496(class_2561 message) {}
    public class_1937 method_37908() { return world; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
}
