/*
 * Holds the key resourceworld:resource_world in class_7924.field_41223. ServerEvents applies the
 * configured border only to a loaded world whose key equals it.
 */
package net.aldetro.resourceworld.registry;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class ModDimensions {
    public static final class_5321<class_1937> RESOURCE_WORLD =
            class_5321.method_29179(
                    class_7924.field_41223,
                    class_2960.method_60655("resourceworld", "resource_world")
            );
}
