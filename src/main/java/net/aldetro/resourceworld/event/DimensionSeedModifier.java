package net.aldetro.resourceworld.event;

import net.aldetro.resourceworld.ResourceWorldMod;
import net.aldetro.resourceworld.registry.ModDimensions;
import net.aldetro.resourceworld.util.WorldResetManager;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;

/**
 * Hooks into ServerWorldEvents.LOAD to log the current seed each time the
 * resource world is loaded.
 */
public class DimensionSeedModifier {

    /**
     * Fires for every world load; only the resource world key passes. The seed comes from
     * WorldResetManager, not from the world.
     */
    public static void register() {
        ServerWorldEvents.LOAD.register((server, world) -> {
            if (world.method_27983().equals(ModDimensions.RESOURCE_WORLD)) {
                long seed = WorldResetManager.getCurrentSeed(server);
                ResourceWorldMod.LOGGER.info(
                    "Resource World loaded with seed: {}", seed);
            }
        });
    }
}
