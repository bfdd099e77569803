/*
 * Runs the common-side initialization of the mod by calling each register method in a fixed order:
 * blocks first, then common events, server events, the dimension seed modifier, and finally the
 * commands. When all five return, it logs one line. The MODID constant doubles as the name of the
 * shared logger, so other classes can log under the same name through LOGGER.
 */
package net.aldetro.resourceworld;

import net.aldetro.resourceworld.command.ResourceWorldCommands;
import net.aldetro.resourceworld.event.CommonEvents;
import net.aldetro.resourceworld.event.DimensionSeedModifier;
import net.aldetro.resourceworld.event.ServerEvents;
import net.aldetro.resourceworld.registry.ModBlocks;
import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceWorldMod implements ModInitializer {

    public static final String MODID  = "resourceworld";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    @Override
    public void onInitialize() {
        ModBlocks.register();
        CommonEvents.register();
        ServerEvents.register();
        DimensionSeedModifier.register();
        ResourceWorldCommands.register();
        LOGGER.info("Resource World initialized.");
    }
}
