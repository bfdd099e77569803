/*
 * Keeps a saved reset schedule for the Resource World dimension and carries out the reset when it
 * falls due. Startup calls and periodic tick calls both go through checkSchedule. It rereads the
 * JSON state, compares the last reset time plus the configured interval against the clock,
 * broadcasts the smallest warning threshold that has been crossed, and calls performWorldReset
 * once time is up. forceReset enters performWorldReset directly. A reset moves players out, saves
 * a new time and seed, then deletes each folder that getResetTargets lists. The static counter and
 * in-progress flag are shared by every caller, while the JSON file holds what carries over between
 * runs.
 */
package net.aldetro.resourceworld.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import net.aldetro.resourceworld.ResourceWorldMod;
import net.aldetro.resourceworld.config.ResourceWorldSettings;
import net.aldetro.resourceworld.config.SettingsHolder;
import net.aldetro.resourceworld.registry.ModDimensions;
import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class WorldResetManager {
    /**
     * Resolved against server.method_3831() in both loadResetData and saveResetData, the same base
     * that the legacy target resolves "world" under.
     */
    private static final String DATA_FILE = "resourceworld_reset_data.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * With 20 here, tick evaluates the schedule on every twentieth call.
     */
    private static final int TICKS_PER_STATUS_CHECK = 20;

    private static int tickCounter = 0;
    /**
     * Set before any reset work and cleared in performWorldReset's finally block, so a reset that
     * throws does not leave later resets refused.
     */
    private static boolean resetInProgress = false;

    /**
     * Gson builds this through its no-argument constructor, so these initialisers supply values
     * for fresh data and for any field missing from the file. A lastWarningSecond of -1 means no
     * warning has gone out since the last reset.
     */
    private static class ResetData {
        long lastResetTime = System.currentTimeMillis();
        long currentSeed = new Random().nextLong();
        int lastWarningSecond = -1;
    }

    /**
     * exists is sampled once at construction, so a target built before deletion reports whether
     * the folder was there beforehand.
     */
    public static class ResetTarget {
        public final String label;
        public final Path path;
        public final boolean exists;

        ResetTarget(String label, Path path) {
            this.label = label;
            this.path = path.toAbsolutePath().normalize();
            this.exists = Files.exists(path);
        }
    }

    /**
     * attempted is true only on the path through deleteResourceWorldFiles; refused or failed
     * resets return false for both flags with newly built targets.
     */
    public static class ResetResult {
        public final boolean attempted;
        public final boolean deletedAny;
        public final List<ResetTarget> targets;

        ResetResult(boolean attempted, boolean deletedAny, List<ResetTarget> targets) {
            this.attempted = attempted;
            this.deletedAny = deletedAny;
            this.targets = targets;
        }
    }

    /**
     * One-time startup check.
     */
    public static void checkAndResetWorld(MinecraftServer server) {
        // Passing true makes checkSchedule consult resetCheckOnStartup instead of resetCheckLive.
        checkSchedule(server, true);
    }

    /**
     * Periodic live check; the schedule is only evaluated every TICKS_PER_STATUS_CHECK calls.
     */
    public static void tick(MinecraftServer server) {
        tickCounter++;
        // Calls 1 to 19 return here; the 20th resets the counter to 0 and runs a check.
        if (tickCounter < TICKS_PER_STATUS_CHECK) return;
        tickCounter = 0;
        checkSchedule(server, false);
    }

    private static void checkSchedule(MinecraftServer server, boolean startupCheck) {
        try {
            ResourceWorldSettings settings = SettingsHolder.get();
            // resetEnabled gates both kinds of check; after it, only the flag matching this kind
            // of check applies.
            if (!settings.resetEnabled) return;
            if (startupCheck && !settings.resetCheckOnStartup) return;
            if (!startupCheck && !settings.resetCheckLive) return;

            ResetData data = loadResetData(server);
            long intervalMs = settings.getResetIntervalMillis();
            // Example: lastResetTime 1,000,000, interval 3,600,000 and now 4,000,000 give 600,000
            // ms left. Zero or a negative value means the reset is due or overdue.
            long remainingMs = (data.lastResetTime + intervalMs) - System.currentTimeMillis();

            if (remainingMs <= 0) {
                ResourceWorldMod.LOGGER.info("Resource World scheduled reset triggered");
                performWorldReset(server, data);
                return;
            }

            // Rounds up, so 1,500 ms counts as 2 seconds and anything from 1 to 1,000 ms counts as
            // 1.
            int remainingSeconds = (int) Math.ceil(remainingMs / 1000.0);
            if (settings.resetBroadcastWarnings) {
                int crossedWarning = -1;
                // Keeps the smallest threshold that the remaining time has reached. With
                // thresholds 3600, 600 and 60 and 500 seconds left, 3600 and 600 qualify and 600
                // is kept.
                for (int warningSeconds : settings.resetWarningSeconds) {
                    if (remainingSeconds <= warningSeconds && (crossedWarning == -1 || warningSeconds < crossedWarning)) {
                        crossedWarning = warningSeconds;
                    }
                }
                // A threshold is announced only when it is lower than the last one announced, so
                // each one goes out once per reset cycle even though this runs on every check. It
                // is saved before broadcasting, so a restart does not send it again. Thresholds of
                // 0 or below are never broadcast.
                if (crossedWarning > 0 && (data.lastWarningSecond < 0 || crossedWarning < data.lastWarningSecond)) {
                    data.lastWarningSecond = crossedWarning;
                    saveResetData(server, data);
                    broadcastWarning(server, crossedWarning);
                }
            }
        } catch (Exception e) {
            // Any failure, including settings or file errors, is logged and the check is simply
            // skipped until the next call.
            ResourceWorldMod.LOGGER.error("Error checking world reset status", e);
        }
    }

    /**
     * Force an immediate Resource World reset.
     */
    public static ResetResult forceReset(MinecraftServer server) {
        try {
            // Bypasses resetEnabled and the schedule. The loaded record is passed on so
            // performWorldReset can overwrite its time, seed and warning fields.
            ResetData data = loadResetData(server);
            ResourceWorldMod.LOGGER.info("Resource World force reset triggered");
            return performWorldReset(server, data);
        } catch (Exception e) {
            ResourceWorldMod.LOGGER.error("Error during force reset", e);
            return new ResetResult(false, false, getResetTargets(server));
        }
    }

    private static ResetResult performWorldReset(MinecraftServer server, ResetData data) {
        // A second request during a reset, whether forced or scheduled, is refused with attempted
        // false rather than queued.
        if (resetInProgress) {
            ResourceWorldMod.LOGGER.warn("Resource World reset requested while another reset is already running");
            return new ResetResult(false, false, getResetTargets(server));
        }
        resetInProgress = true;

        // These are declared outside the try so the finally block can restore the dimension's flag
        // if something throws before the flag is settled.
        class_3218 resourceWorld = null;
        boolean restoreResourceWorldSaving = false;
        boolean originalResourceWorldSavingDisabled = false;

        try {
            server.method_3760().method_43514(
                    class_2561.method_43470("⚠ The Resource World is resetting! Teleporting all players to Overworld...")
                            .method_27695(class_124.field_1065, class_124.field_1067),
                    false
            );

            class_3218 overworld = server.method_3847(class_1937.field_25179);
            resourceWorld = server.method_3847(ModDimensions.RESOURCE_WORLD);

            // Teleport everyone out first, then temporarily stop this dimension from saving while it is deleted.
            if (resourceWorld != null && overworld != null) {
                // The original value is kept for restoring; restoreResourceWorldSaving marks the
                // flag as changed and not yet settled.
                originalResourceWorldSavingDisabled = resourceWorld.field_13957;
                restoreResourceWorldSaving = true;
                resourceWorld.field_13957 = true;

                // Adding 0.5 on x and z puts the player in the centre of the block. The loop walks
                // a copy, because each teleport removes the player from the world's live list.
                for (class_3222 player : new ArrayList<>(resourceWorld.method_18456())) {
                    player.method_14251(
                            overworld,
                            overworld.method_43126().method_10263() + 0.5,
                            overworld.method_43126().method_10264(),
                            overworld.method_43126().method_10260() + 0.5,
                            player.method_36454(),
                            player.method_36455()
                    );
                    player.method_43496(
                            class_2561.method_43470("You have been teleported to the Overworld — Resource World is resetting.").method_27692(class_124.field_1054)
                    );
                }
            }

            if (SettingsHolder.get().resetFlushBeforeDelete) {
                server.method_39218(false, true, false);
            }

            // The new time, seed and cleared warning marker are saved before deletion. The
            // schedule therefore restarts from now even if deletion goes wrong, and getCurrentSeed
            // returns the new seed from then on.
            data.lastResetTime = System.currentTimeMillis();
            data.currentSeed = new Random().nextLong();
            data.lastWarningSecond = -1;
            saveResetData(server, data);

            ResourceWorldMod.LOGGER.info("New Resource World seed: {}", data.currentSeed);
            // IOExceptions from deleting are caught and logged inside, so this call returns
            // normally and reports its outcome through deletedAny.
            ResetResult result = deleteResourceWorldFiles(server);

            // If files were deleted, saving stays disabled for the Resource World until restart;
            // otherwise the original saving setting is restored.
            if (restoreResourceWorldSaving) {
                // Both branches clear restoreResourceWorldSaving, so from here on the finally
                // block leaves the flag as set above.
                if (result.deletedAny) {
                    restoreResourceWorldSaving = false;
                } else {
                    resourceWorld.field_13957 = originalResourceWorldSavingDisabled;
                    restoreResourceWorldSaving = false;
                }
            }

            if (result.deletedAny) {
                server.method_3760().method_43514(
                        class_2561.method_43470("✔ Resource World reset complete. Restart is recommended before reopening the Resource World.")
                                .method_27695(class_124.field_1060, class_124.field_1067),
                        false
                );
            } else {
                server.method_3760().method_43514(
                        class_2561.method_43470("Resource World reset ran, but no dimension folder was found to delete.")
                                .method_27692(class_124.field_1054),
                        false
                );
            }

            return result;
        } catch (Exception e) {
            ResourceWorldMod.LOGGER.error("Error performing world reset", e);
            // attempted is false here even when the new time and seed were already saved before
            // the exception.
            return new ResetResult(false, false, getResetTargets(server));
        } finally {
            // Runs only when an exception interrupted the reset before the branch above settled
            // the flag.
            if (restoreResourceWorldSaving && resourceWorld != null) {
                resourceWorld.field_13957 = originalResourceWorldSavingDisabled;
            }
            resetInProgress = false;
        }
    }

    private static ResetResult deleteResourceWorldFiles(MinecraftServer server) {
        // Targets are built before any deletion, so each ResetTarget.exists reflects the state
        // beforehand.
        List<ResetTarget> targets = getResetTargets(server);
        boolean deleted = false;

        try {
            for (ResetTarget target : targets) {
                // The compound OR always evaluates its right side, so every target is tried even
                // after an earlier one was deleted.
                deleted |= deleteDirectoryIfExists(target.path);
            }

            if (!deleted) {
                ResourceWorldMod.LOGGER.warn("Resource World directory not found — nothing to delete");
            }
        } catch (IOException e) {
            // An IOException from walking one folder ends the loop, so later targets are not
            // tried, while deleted keeps any earlier success.
            ResourceWorldMod.LOGGER.error("Failed to delete Resource World files", e);
        }

        // attempted is always true on this path.
        return new ResetResult(true, deleted, targets);
    }

    public static List<ResetTarget> getResetTargets(MinecraftServer server) {
        List<ResetTarget> targets = new ArrayList<>();

        // Dimension folder under the active world save:
        // <world save>/dimensions/resourceworld/resource_world
        Path activeWorldPath = getDimensionPath(server.method_27050(class_5218.field_24188));
        targets.add(new ResetTarget("active save", activeWorldPath));

        // Optionally also the dimension folder under <run dir>/world, when that is a different path.
        if (SettingsHolder.get().resetDeleteLegacyPaths) {
            Path legacyWorldPath = getDimensionPath(server.method_3831().resolve("world"));
            // Comparing normalized absolute paths keeps the same folder from being listed, and
            // deleted, twice when the active save is run/world itself.
            if (!samePath(activeWorldPath, legacyWorldPath)) {
                targets.add(new ResetTarget("legacy run/world", legacyWorldPath));
            }
        }

        return targets;
    }

    /**
     * Only builds the path; it does not touch the file system.
     */
    private static Path getDimensionPath(Path saveRoot) {
        return saveRoot
                .resolve("dimensions")
                .resolve("resourceworld")
                .resolve("resource_world");
    }

    private static boolean deleteDirectoryIfExists(Path worldPath) throws IOException {
        // A missing folder counts as nothing deleted, which is what leads to the "no dimension
        // folder was found" broadcast.
        if (!Files.exists(worldPath)) {
            return false;
        }

        ResourceWorldMod.LOGGER.info("Deleting Resource World files at: {}", worldPath.toAbsolutePath());
        try (Stream<Path> walk = Files.walk(worldPath)) {
            // Reverse order puts every child before its parent, for example
            // .../resource_world/region/r.0.0.mca before .../resource_world/region, so each
            // directory is already empty when its turn comes.
            walk.sorted(Comparator.reverseOrder())
                    .forEach(p -> {
                        try {
                            Files.delete(p);
                        } catch (IOException ex) {
                            // A failed delete is logged and the walk carries on. The directory
                            // holding that file then fails as well, because it is not empty.
                            ResourceWorldMod.LOGGER.error("Failed to delete: {}", p, ex);
                        }
                    });
        }
        ResourceWorldMod.LOGGER.info("Resource World files deleted successfully");
        // Returns true whenever the folder existed, whatever was logged for individual files.
        return true;
    }

    private static boolean samePath(Path first, Path second) {
        // Example: run/world/../world and run/world normalize to the same absolute path and
        // compare equal.
        return first.toAbsolutePath().normalize().equals(second.toAbsolutePath().normalize());
    }

    /**
     * Rewrites the whole file each time. Failures are only logged, so callers keep working with
     * the values in memory.
     */
    private static void saveResetData(MinecraftServer server, ResetData data) {
        try {
            File dataFile = server.method_3831().resolve(DATA_FILE).toFile();
            try (FileWriter writer = new FileWriter(dataFile)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            ResourceWorldMod.LOGGER.error("Failed to save reset data", e);
        }
    }

    /**
     * Called on every check and every query, so the file is reread each time. A missing file, an
     * empty file (Gson returns null) or an unreadable file yields fresh data with the current time
     * and a random seed. That data is written straight back, replacing a broken file, so the
     * schedule counts from this first load.
     */
    private static ResetData loadResetData(MinecraftServer server) {
        File dataFile = server.method_3831().resolve(DATA_FILE).toFile();
        if (dataFile.exists()) {
            try (FileReader reader = new FileReader(dataFile)) {
                ResetData data = GSON.fromJson(reader, ResetData.class);
                if (data != null) return data;
            } catch (Exception e) {
                ResourceWorldMod.LOGGER.error("Failed to load reset data, using fresh reset data", e);
            }
        }

        ResetData data = new ResetData();
        saveResetData(server, data);
        return data;
    }

    private static void broadcastWarning(MinecraftServer server, int remainingSeconds) {
        // remainingSeconds is the crossed threshold, not the exact time left, so the message shows
        // the threshold value.
        server.method_3760().method_43514(
                class_2561.method_43470("Resource World resets in " + formatDurationSeconds(remainingSeconds) + ".")
                        .method_27692(class_124.field_1065),
                false
        );
    }

    public static long getCurrentSeed(MinecraftServer server) {
        try {
            // loadResetData already turns file errors into fresh data. The unsaved random seed
            // below is used only if it throws anyway.
            return loadResetData(server).currentSeed;
        } catch (Exception e) {
            ResourceWorldMod.LOGGER.error("Error loading seed", e);
            return new Random().nextLong();
        }
    }

    public static long getDaysUntilReset(MinecraftServer server) {
        long millis = getMillisUntilReset(server);
        // Integer division truncates, so 1.9 days left reports 1.
        return Math.max(0L, millis / (1000L * 60L * 60L * 24L));
    }

    public static long getMillisUntilReset(MinecraftServer server) {
        try {
            ResetData data = loadResetData(server);
            // The same arithmetic as checkSchedule, clamped so an overdue reset reads as 0 rather
            // than a negative value.
            long timeRemaining = SettingsHolder.get().getResetIntervalMillis() - (System.currentTimeMillis() - data.lastResetTime);
            return Math.max(0L, timeRemaining);
        } catch (Exception e) {
            ResourceWorldMod.LOGGER.error("Error calculating days until reset", e);
            // On failure this reports a full interval rather than the real remaining time.
            return SettingsHolder.get().getResetIntervalMillis();
        }
    }

    public static String getTimeUntilReset(MinecraftServer server) {
        // Truncates to whole seconds, unlike checkSchedule, which rounds up.
        return formatDurationSeconds(Math.max(0L, getMillisUntilReset(server) / 1000L));
    }

    /**
     * Shows only the two largest units. Example: 90,061 seconds is 1 day, 1 hour, 1 minute and 1
     * second and formats as "1d 1h"; 125 gives "2m 5s"; 0 gives "0s".
     */
    private static String formatDurationSeconds(long totalSeconds) {
        long days = totalSeconds / 86400L;
        long hours = (totalSeconds % 86400L) / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;

        if (days > 0) return days + "d " + hours + "h";
        if (hours > 0) return hours + "h " + minutes + "m";
        if (minutes > 0) return minutes + "m " + seconds + "s";
        return seconds + "s";
    }
}
