// Stand-in for Minecraft 1.21.1's AbstractBlock (class_4970) and its Settings (class_2251), not the game's code.
package net.minecraft;

import java.util.function.ToIntFunction;

/**
 * Settings only record values; the game's noCollision also makes blocks non-opaque, and strength
 * sets both hardness and resistance.
 */
public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    /** onEntityCollision: does nothing unless a block overrides it. */
    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {}

    public static class class_2251 {
        class_3620 mapColor;
        boolean collidable = true;
        float strength;
        ToIntFunction<class_2680> luminance = state -> 0;
        class_3619 pistonBehavior;

        public static class_2251 method_9637() { return new class_2251(); }

        public class_2251 method_31710(class_3620 color) { mapColor = color; return this; }
        public class_2251 method_9634() { collidable = false; return this; }
        public class_2251 method_9632(float strength) { this.strength = strength; return this; }
        public class_2251 method_9631(ToIntFunction<class_2680> luminance) { this.luminance = luminance; return this; }
        public class_2251 method_50012(class_3619 behavior) { pistonBehavior = behavior; return this; }
    }
}
