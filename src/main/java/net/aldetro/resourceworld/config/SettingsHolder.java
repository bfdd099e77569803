/*
 * Keeps one shared settings instance. init replaces it with the loaded file, get falls back to
 * in-memory defaults that are never written if init has not run, and save writes only an existing
 * instance.
 */
package net.aldetro.resourceworld.config;

import net.minecraft.server.MinecraftServer;

public class SettingsHolder {
    private static ResourceWorldSettings instance;

    public static void init(MinecraftServer server) {
        instance = ResourceWorldSettings.load(server);
    }

    public static ResourceWorldSettings get() {
        if (instance == null) instance = new ResourceWorldSettings();
        return instance;
    }

    public static void save(MinecraftServer server) {
        if (instance != null) instance.save(server);
    }
}
