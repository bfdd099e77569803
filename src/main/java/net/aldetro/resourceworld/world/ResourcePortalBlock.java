/*
 * Handles an entity touching the portal block. A chain of early exits comes first: a flag on the
 * world, two checks on the entity, and the global enabled setting, which sends players a red
 * message when off. It then picks the destination from the current dimension and hands the entity,
 * block position and portal axis to TeleportUtil. Leaving the resource world targets field_25179
 * with auto-creation off; any other world targets the resource world with auto-creation on.
 */
package net.aldetro.resourceworld.world;

import net.aldetro.resourceworld.config.SettingsHolder;
import net.aldetro.resourceworld.registry.ModDimensions;
import net.aldetro.resourceworld.util.TeleportUtil;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2423;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4970;

/**
 * Resource portal block. Built on {@link net.minecraft.class_2423}; sends entities between the overworld and the
 * resource world through a linked portal.
 */
public class ResourcePortalBlock extends class_2423 {

    public ResourcePortalBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
        if (world.field_9236) {
            return;
        }

        if (entity.method_30230()) {
            return;
        }

        // Skip entities that cannot use portals.
        if (!entity.method_5822(false)) {
            return;
        }

        // Honour the enabled setting.
        if (!SettingsHolder.get().enabled) {
            // Only player entities get the message; other entities are ignored without feedback.
            if (entity instanceof class_3222 player) {
                player.method_43496(class_2561.method_43470("The Resource World is currently disabled.")
                        .method_27692(class_124.field_1061));
            }
            return;
        }

        class_3218 currentWorld = (class_3218) world;

        class_3218 targetWorld;
        boolean autoCreateInTarget;
        if (currentWorld.method_27983().equals(ModDimensions.RESOURCE_WORLD)) {
            targetWorld = currentWorld.method_8503().method_3847(class_1937.field_25179);
            autoCreateInTarget = false;
        } else {
            targetWorld = currentWorld.method_8503().method_3847(ModDimensions.RESOURCE_WORLD);
            autoCreateInTarget = true;
        }

        // A missing target world ends the call before any teleport or message.
        if (targetWorld == null) {
            return;
        }

        // Blocks whose state lacks the field_12529 property fall back to field_11048, so an axis
        // is always passed on.
        class_2350.class_2351 axis = state.method_28498(class_2741.field_12529)
                ? state.method_11654(class_2741.field_12529)
                : class_2350.class_2351.field_11048;

        // method_30229 is called on the entity both immediately before and after the teleport
        // call.
        entity.method_30229();
        TeleportUtil.teleportViaLinkedPortal(entity, currentWorld, targetWorld, pos, axis, autoCreateInTarget);
        entity.method_30229();
    }

}
