package net.aldetro.resourceworld.event;

import net.aldetro.resourceworld.config.ResourceWorldSettings;
import net.aldetro.resourceworld.config.SettingsHolder;
import net.aldetro.resourceworld.registry.ModDimensions;
import net.aldetro.resourceworld.util.WorldResetManager;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.class_2784;

public class ServerEvents {

    public static void register() {
        // Init config before the worlds load, so the border and the reset check see the file's
        // values, not defaults
        ServerLifecycleEvents.SERVER_STARTING.register(SettingsHolder::init);
        // Check for reset on boot
        ServerLifecycleEvents.SERVER_STARTED.register(WorldResetManager::checkAndResetWorld);

        // Persist config on shutdown
        ServerLifecycleEvents.SERVER_STOPPING.register(SettingsHolder::save);

        // Reset manager tick
        ServerTickEvents.END_SERVER_TICK.register(WorldResetManager::tick);

        // Apply WorldBorder center and size whenever the resource world loads
        ServerWorldEvents.LOAD.register((server, world) -> {
            if (world.method_27983().equals(ModDimensions.RESOURCE_WORLD)) {
                ResourceWorldSettings s = SettingsHolder.get();
                class_2784 border = world.method_8621();
                border.method_11978(s.centerX, s.centerZ);
                // Diameter is twice the range: range 5000 gives a 10000-block border. Normalize
                // keeps range at least 1, so the diameter is at least 2.
                border.method_11969(s.range * 2); // method_11969 = setSize(diameter)
            }
        });
    }
}
