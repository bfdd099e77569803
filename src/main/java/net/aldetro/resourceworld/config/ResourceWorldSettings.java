/*
 * Holds the mod's settings as public fields that Gson reads from and writes to a pretty-printed
 * JSON file at the path returned by the server's method_3831. load parses that file or falls back
 * to defaults, and both paths end in save, which runs normalize first, so each load rewrites the
 * file with clamped values. The warning list is kept positive, unique and in descending order by
 * both normalize and the CSV setter, and the getters derive the spawn position and the reset
 * interval from these fields.
 */
package net.aldetro.resourceworld.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import net.aldetro.resourceworld.ResourceWorldMod;
import net.minecraft.class_2338;
import net.minecraft.server.MinecraftServer;

public class ResourceWorldSettings {
    private static final String FILE = "resourceworld_settings.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public double centerX               = 0.0;
    public double centerZ               = 0.0;
    public double range                 = 5000.0;
    /**
     * A null in any of the three spawn fields means no custom spawn; Gson leaves null fields out
     * when writing.
     */
    public Integer spawnX               = null;
    public Integer spawnY               = null;
    public Integer spawnZ               = null;
    public int cooldownSeconds          = 300;
    public boolean hideSeedHash         = false;
    public boolean enabled              = true;
    public boolean resetEnabled         = true;
    public boolean resetCheckOnStartup  = true;
    public boolean resetCheckLive       = true;
    public int resetIntervalHours       = 720;
    /**
     * Kept in descending order after normalize, as in this default.
     */
    public int[] resetWarningSeconds    = {3600, 600, 60, 10};
    public boolean resetBroadcastWarnings = true;
    public boolean resetDeleteLegacyPaths = true;
    public boolean resetFlushBeforeDelete = true;
    public int portalSearchRadius       = 96;
    public int portalPlacementRadius    = 48;
    public int portalSafeLandingRadius  = 8;
    public boolean portalBuildLandingPlatform = true;

    public static ResourceWorldSettings load(MinecraftServer server) {
        File file = file(server);
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                // Gson builds the object through the no-argument constructor, so keys missing from
                // the file keep the defaults above; an empty file yields null and falls through to
                // the defaults.
                ResourceWorldSettings s = GSON.fromJson(reader, ResourceWorldSettings.class);
                if (s != null) {
                    s.normalize();
                    s.save(server);
                    return s;
                }
            } catch (Exception e) {
                // A read or parse failure lands here, and the defaults saved below then replace
                // the file's contents.
                ResourceWorldMod.LOGGER.error("Failed to load resource world settings, using defaults", e);
            }
        }
        ResourceWorldSettings defaults = new ResourceWorldSettings();
        defaults.normalize();
        defaults.save(server);
        return defaults;
    }

    public void save(MinecraftServer server) {
        this.normalize();
        try (FileWriter writer = new FileWriter(file(server))) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            ResourceWorldMod.LOGGER.error("Failed to save resource world settings", e);
        }
    }

    private static File file(MinecraftServer server) {
        return server.method_3831().resolve(FILE).toFile();
    }

    public boolean hasCustomSpawn() {
        return spawnX != null && spawnY != null && spawnZ != null;
    }

    public class_2338 getSpawnPos(MinecraftServer server) {
        if (hasCustomSpawn()) return new class_2338(spawnX, spawnY, spawnZ);
        return server.method_30002().method_43126();
    }

    public long getResetIntervalMillis() {
        // The cast to long before multiplying avoids int overflow: the default 720 hours is
        // 2,592,000,000 ms, above Integer.MAX_VALUE. Anything below 1 counts as one hour.
        return (long) Math.max(1, resetIntervalHours) * 60L * 60L * 1000L;
    }

    public String getResetWarningsCsv() {
        // Strips the brackets and spaces from Arrays.toString, so {3600, 600} becomes "3600,600"
        // and an empty array becomes an empty string.
        return Arrays.toString(resetWarningSeconds).replace("[", "").replace("]", "").replace(" ", "");
    }

    public void setResetWarningsCsv(String value) {
        if (value == null || value.isBlank()) {
            this.resetWarningSeconds = new int[0];
            return;
        }
        // Example: " 60, 10,,60,-5" becomes 60, 10, 60 after trimming and dropping empty and
        // non-positive parts, then 10, 60 after distinct and sort, then 60, 10 after the reverse.
        // A non-numeric part throws NumberFormatException before the field is assigned, so the old
        // list stays.
        this.resetWarningSeconds = Arrays.stream(value.split(","))
                .map(String::trim)
                .filter(part -> !part.isEmpty())
                .mapToInt(Integer::parseInt)
                .filter(seconds -> seconds > 0)
                .distinct()
                .sorted()
                .toArray();
        reverseWarnings();
    }

    private void normalize() {
        this.range = Math.max(1.0D, this.range);
        this.cooldownSeconds = Math.max(0, this.cooldownSeconds);
        this.resetIntervalHours = Math.max(1, this.resetIntervalHours);
        this.portalSearchRadius = Math.max(16, this.portalSearchRadius);
        this.portalPlacementRadius = Math.max(0, this.portalPlacementRadius);
        this.portalSafeLandingRadius = Math.max(0, this.portalSafeLandingRadius);
        // A JSON null for the list would otherwise make Arrays.stream throw.
        if (this.resetWarningSeconds == null) {
            this.resetWarningSeconds = new int[0];
        }
        this.resetWarningSeconds = Arrays.stream(this.resetWarningSeconds)
                .filter(seconds -> seconds > 0)
                .distinct()
                .sorted()
                .toArray();
        reverseWarnings();
    }

    private void reverseWarnings() {
        // Swaps from both ends for length/2 steps, so an odd middle element stays put and the
        // ascending sort becomes descending.
        for (int i = 0; i < this.resetWarningSeconds.length / 2; i++) {
            int opposite = this.resetWarningSeconds.length - 1 - i;
            int current = this.resetWarningSeconds[i];
            this.resetWarningSeconds[i] = this.resetWarningSeconds[opposite];
            this.resetWarningSeconds[opposite] = current;
        }
    }
}
