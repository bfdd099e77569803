/*
 * Creates the portal block once, at class load, with fixed settings, and register adds it to
 * class_7923.field_41175 as resourceworld:resource_portal. CommonEvents places its default state
 * when it fills a frame.
 */
package net.aldetro.resourceworld.registry;

import net.aldetro.resourceworld.world.ResourcePortalBlock;
import net.fabricmc.fabric.api.object.builder.v1.block.FabricBlockSettings;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_7923;

public class ModBlocks {

    /**
     * method_9631 returns 11 for every state of this block.
     */
    public static final class_2248 RESOURCE_PORTAL = new ResourcePortalBlock(
            FabricBlockSettings.create()
                    .method_31710(class_3620.field_16014)
                    .method_9634()
                    .method_9632(-1.0f)
                    .method_9631(state -> 11)
                    .method_50012(class_3619.field_15972)
    );

    public static void register() {
        class_2378.method_10230(
                class_7923.field_41175,
                class_2960.method_60655("resourceworld", "resource_portal"),
                RESOURCE_PORTAL
        );
    }
}
