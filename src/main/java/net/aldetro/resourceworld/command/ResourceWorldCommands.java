/*
 * Registers the operator-only "resourceworld" command tree and implements what each branch does.
 * register hooks Fabric's command registration callback, which hands the dispatcher to
 * registerCommands, and every branch hangs off one root literal gated by a single requires check.
 * Setting branches read or change the shared object from SettingsHolder.get() and then call save
 * with the server. The center and range setters also push the new values into the live dimension's
 * border through applyBorder. Reset, status, schedule and teleport branches rely on
 * WorldResetManager and CooldownTracker, while the private helpers format replies and map setting
 * names to fields.
 */
package net.aldetro.resourceworld.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.aldetro.resourceworld.config.ResourceWorldSettings;
import net.aldetro.resourceworld.config.SettingsHolder;
import net.aldetro.resourceworld.registry.ModDimensions;
import net.aldetro.resourceworld.util.CooldownTracker;
import net.aldetro.resourceworld.util.WorldResetManager;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2262;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2784;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;

public class ResourceWorldCommands {

    /**
     * Must run during mod initialization, which ResourceWorldMod.onInitialize does, so the
     * callback is in place when the server builds its commands. The lambda ignores the registry
     * access and environment arguments, so the same tree is registered whatever the environment.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                registerCommands(dispatcher)
        );
    }

    /**
     * Each setting literal works both ways: typed alone, its own executes prints the current
     * value; followed by an argument, the argument node's executes stores the new value. Brigadier
     * picks the node by how many tokens are typed.
     */
    private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        // A requires on the root applies to every subcommand beneath it, so no branch below
        // repeats the check. Only "tp" adds a second predicate on top of it.
        dispatcher.register(class_2170.method_9247("resourceworld")
                .requires(src -> src.method_9259(2))

                .then(class_2170.method_9247("reset")
                        .executes(ctx -> performForceReset(ctx.getSource()))
                        .then(class_2170.method_9247("now")
                                .executes(ctx -> performForceReset(ctx.getSource())))
                        .then(class_2170.method_9247("dryrun")
                                .executes(ctx -> { sendResetDryRun(ctx.getSource()); return 1; }))
                        .then(class_2170.method_9247("schedule")
                                .executes(ctx -> { sendResetSchedule(ctx.getSource()); return 1; })))

                .then(class_2170.method_9247("status")
                        .executes(ctx -> { sendStatus(ctx.getSource()); return 1; }))

                .then(class_2170.method_9247("enable").executes(ctx -> {
                    // s is the shared settings instance, so the flag changes in memory before save
                    // is called. A teleport attempt reads it at once through teleportCommand's
                    // enabled check.
                    var s = SettingsHolder.get(); s.enabled = true;
                    s.save(ctx.getSource().method_9211());
                    ctx.getSource().method_9226(
                            () -> class_2561.method_43470("Resource World enabled.")
                                    .method_27692(class_124.field_1060), true);
                    return 1;
                }))
                .then(class_2170.method_9247("disable").executes(ctx -> {
                    var s = SettingsHolder.get(); s.enabled = false;
                    s.save(ctx.getSource().method_9211());
                    ctx.getSource().method_9226(
                            () -> class_2561.method_43470("Resource World disabled.")
                                    .method_27692(class_124.field_1061), true);
                    return 1;
                }))

                .then(class_2170.method_9247("tp")
                        .requires(class_2168::method_43737)
                        .executes(ctx -> teleportCommand(ctx.getSource())))

                .then(class_2170.method_9247("settings")
                        .then(class_2170.method_9247("centerX")
                                .executes(ctx -> settingGet(ctx.getSource(), "centerX",
                                        String.valueOf((int) SettingsHolder.get().centerX)))
                                .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg())
                                        .executes(ctx -> {
                                            var s = SettingsHolder.get();
                                            s.centerX = DoubleArgumentType.getDouble(ctx, "value");
                                            s.save(ctx.getSource().method_9211());
                                            // applyBorder runs after the new value is stored, so
                                            // the live border is built from the value just set. If
                                            // the dimension is not loaded, applyBorder returns
                                            // without touching anything, and only the saved
                                            // setting changes.
                                            applyBorder(ctx.getSource());
                                            return settingSet(ctx.getSource(), "centerX", String.valueOf(s.centerX));
                                        })))
                        .then(class_2170.method_9247("centerZ")
                                .executes(ctx -> settingGet(ctx.getSource(), "centerZ",
                                        String.valueOf((int) SettingsHolder.get().centerZ)))
                                .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg())
                                        .executes(ctx -> {
                                            var s = SettingsHolder.get();
                                            s.centerZ = DoubleArgumentType.getDouble(ctx, "value");
                                            s.save(ctx.getSource().method_9211());
                                            applyBorder(ctx.getSource());
                                            return settingSet(ctx.getSource(), "centerZ", String.valueOf(s.centerZ));
                                        })))
                        .then(class_2170.method_9247("range")
                                .executes(ctx -> settingGet(ctx.getSource(), "range",
                                        String.valueOf((int) SettingsHolder.get().range)))
                                .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg(1.0))
                                        .executes(ctx -> {
                                            var s = SettingsHolder.get();
                                            s.range = DoubleArgumentType.getDouble(ctx, "value");
                                            s.save(ctx.getSource().method_9211());
                                            applyBorder(ctx.getSource());
                                            return settingSet(ctx.getSource(), "range", String.valueOf(s.range));
                                        })))
                        .then(class_2170.method_9247("spawnPoint")
                                .executes(ctx -> {
                                    var s = SettingsHolder.get();
                                    // When hasCustomSpawn is false, the getter shows the
                                    // placeholder "(world spawn)" instead of printing null
                                    // coordinates.
                                    String val = s.hasCustomSpawn()
                                            ? s.spawnX + " " + s.spawnY + " " + s.spawnZ
                                            : "(world spawn)";
                                    return settingGet(ctx.getSource(), "spawnPoint", val);
                                })
                                .then(class_2170.method_9244("pos", class_2262.method_9698())
                                        .executes(ctx -> {
                                            // The argument yields a block position with integer
                                            // coordinates. Its x, y and z are copied into three
                                            // separate fields and echoed back in the same order.
                                            class_2338 pos = class_2262.method_48299(ctx, "pos");
                                            var s = SettingsHolder.get();
                                            s.spawnX = pos.method_10263();
                                            s.spawnY = pos.method_10264();
                                            s.spawnZ = pos.method_10260();
                                            s.save(ctx.getSource().method_9211());
                                            return settingSet(ctx.getSource(), "spawnPoint",
                                                    pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
                                        }))
                                .then(class_2170.method_9247("clear")
                                        .executes(ctx -> {
                                            var s = SettingsHolder.get();
                                            // All three fields are cleared together, so no
                                            // coordinate from the old spawn is left behind. The
                                            // fields are boxed types, which is why null can be
                                            // assigned.
                                            s.spawnX = null; s.spawnY = null; s.spawnZ = null;
                                            s.save(ctx.getSource().method_9211());
                                            return settingSet(ctx.getSource(), "spawnPoint", "(cleared)");
                                        })))
                        .then(class_2170.method_9247("cooldown")
                                .executes(ctx -> settingGet(ctx.getSource(), "cooldown",
                                        SettingsHolder.get().cooldownSeconds + "s"))
                                .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(0))
                                        .executes(ctx -> {
                                            var s = SettingsHolder.get();
                                            s.cooldownSeconds = IntegerArgumentType.getInteger(ctx, "seconds");
                                            s.save(ctx.getSource().method_9211());
                                            return settingSet(ctx.getSource(), "cooldown",
                                                    s.cooldownSeconds + "s");
                                        })))
                        .then(boolSetting("hideSeedHash"))
                        .then(boolSetting("resetEnabled"))
                        .then(boolSetting("resetCheckOnStartup"))
                        .then(boolSetting("resetCheckLive"))
                        .then(boolSetting("resetBroadcastWarnings"))
                        .then(boolSetting("resetDeleteLegacyPaths"))
                        .then(boolSetting("resetFlushBeforeDelete"))
                        .then(boolSetting("portalBuildLandingPlatform"))
                        .then(intSetting("resetIntervalHours", 1, "h"))
                        .then(intSetting("portalSearchRadius", 16, " blocks"))
                        .then(intSetting("portalPlacementRadius", 0, " blocks"))
                        .then(intSetting("portalSafeLandingRadius", 0, " blocks"))
                        .then(class_2170.method_9247("resetWarningSeconds")
                                .executes(ctx -> settingGet(ctx.getSource(), "resetWarningSeconds",
                                        SettingsHolder.get().getResetWarningsCsv()))
                                .then(class_2170.method_9244("csv", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            var s = SettingsHolder.get();
                                            // On a parse failure the method returns 0 before save,
                                            // so nothing is written to disk. The list is taken as
                                            // typed, with or without quotes around it.
                                            try {
                                                s.setResetWarningsCsv(StringArgumentType.getString(ctx, "csv").replace("\"", ""));
                                            } catch (NumberFormatException e) {
                                                ctx.getSource().method_9226(
                                                        () -> class_2561.method_43470("Use comma-separated seconds, like 3600,600,60,10.")
                                                                .method_27692(class_124.field_1061), false);
                                                return 0;
                                            }
                                            s.save(ctx.getSource().method_9211());
                                            // The echo reads the list back through
                                            // getResetWarningsCsv, so the reply shows the list as
                                            // stored after parsing, not the raw text that was
                                            // typed.
                                            return settingSet(ctx.getSource(), "resetWarningSeconds",
                                                    s.getResetWarningsCsv());
                                        })))));
    }

    /**
     * Maps the ResetResult flags to three replies. If deletedAny is set, the reset reports success
     * and returns 1. If only attempted is set, it returns 1 with a notice that nothing existed
     * yet. With neither flag set, it returns 0. deletedAny is checked first, so a result with both
     * flags set reports a deletion.
     */
    private static int performForceReset(class_2168 src) {
        // This notice goes out before forceReset is called, so the sender sees it even when the
        // reset then fails.
        src.method_9226(() -> class_2561.method_43470("Forcing Resource World reset...")
                .method_27692(class_124.field_1054), true);

        WorldResetManager.ResetResult result = WorldResetManager.forceReset(src.method_9211());
        if (result.deletedAny) {
            src.method_9226(() -> class_2561.method_43470("Deleted Resource World dimension data. Restart recommended before reopening it.")
                    .method_27692(class_124.field_1060), true);
            return 1;
        }

        if (result.attempted) {
            src.method_9226(() -> class_2561.method_43470("Reset completed, but no Resource World dimension folder existed yet.")
                    .method_27692(class_124.field_1054), true);
            return 1;
        }

        // Returning 0 tells Brigadier the command did not succeed. This failure reply uses false
        // as the second argument, unlike the two success replies above.
        src.method_9226(() -> class_2561.method_43470("Reset did not run because another reset is already in progress or an error occurred.")
                .method_27692(class_124.field_1061), false);
        return 0;
    }

    /**
     * Prints the enable flags, time until reset, seed, border, cooldown, portal search radius and
     * custom spawn. The seed is fetched before the hideSeedHash check, so it is looked up even
     * when the line is left out. The § codes colour parts of a line inline, and the header is
     * styled with method_27692 instead.
     */
    private static void sendStatus(class_2168 src) {
        long seed = WorldResetManager.getCurrentSeed(src.method_9211());
        var s = SettingsHolder.get();
        src.method_9226(() -> class_2561.method_43470("=== Resource World Status ===")
                .method_27692(class_124.field_1065), false);
        src.method_9226(() -> class_2561.method_43470("Enabled: " + (s.enabled ? "§aYes" : "§cNo")), false);
        src.method_9226(() -> class_2561.method_43470("Reset enabled: " + (s.resetEnabled ? "§aYes" : "§cNo")), false);
        src.method_9226(() -> class_2561.method_43470("Time until reset: §e" + WorldResetManager.getTimeUntilReset(src.method_9211())), false);
        if (!s.hideSeedHash) {
            src.method_9226(() -> class_2561.method_43470("Seed: §7" + seed), false);
        }
        // The center and range are cast to int for display only. range is labelled as the radius
        // here, while applyBorder passes twice that value to the border.
        src.method_9226(() -> class_2561.method_43470("Border: center=("
                + (int) s.centerX + "," + (int) s.centerZ
                + ") radius=§e" + (int) s.range), false);
        src.method_9226(() -> class_2561.method_43470("TP cooldown: §e" + s.cooldownSeconds + "s"), false);
        src.method_9226(() -> class_2561.method_43470("Portal search: §e" + s.portalSearchRadius + " blocks"), false);
        // The custom spawn line appears only when hasCustomSpawn is true; otherwise the line is
        // skipped entirely rather than printed empty.
        if (s.hasCustomSpawn()) {
            src.method_9226(() -> class_2561.method_43470("Custom spawn: §e"
                    + s.spawnX + " " + s.spawnY + " " + s.spawnZ), false);
        }
    }

    /**
     * Sends one line per target from getResetTargets, showing its label, whether it exists and its
     * path. The method itself only reads each target's fields and sends messages. If there are no
     * targets, only the header appears.
     */
    private static void sendResetDryRun(class_2168 src) {
        src.method_9226(() -> class_2561.method_43470("=== Resource World Reset Dry Run ===")
                .method_27692(class_124.field_1065), false);
        for (WorldResetManager.ResetTarget target : WorldResetManager.getResetTargets(src.method_9211())) {
            String exists = target.exists ? "§aexists" : "§7missing";
            src.method_9226(() -> class_2561.method_43470(target.label + ": " + exists + " §8" + target.path), false);
        }
    }

    /**
     * Shows the reset schedule settings next to the remaining time that WorldResetManager computes
     * from them. The warning list is printed through getResetWarningsCsv, in the same form the
     * resetWarningSeconds getter shows.
     */
    private static void sendResetSchedule(class_2168 src) {
        var s = SettingsHolder.get();
        src.method_9226(() -> class_2561.method_43470("=== Resource World Reset Schedule ===")
                .method_27692(class_124.field_1065), false);
        src.method_9226(() -> class_2561.method_43470("Enabled: " + (s.resetEnabled ? "§aYes" : "§cNo")), false);
        src.method_9226(() -> class_2561.method_43470("Interval: §e" + s.resetIntervalHours + "h"), false);
        src.method_9226(() -> class_2561.method_43470("Time remaining: §e" + WorldResetManager.getTimeUntilReset(src.method_9211())), false);
        src.method_9226(() -> class_2561.method_43470("Startup check: §e" + s.resetCheckOnStartup), false);
        src.method_9226(() -> class_2561.method_43470("Live check: §e" + s.resetCheckLive), false);
        src.method_9226(() -> class_2561.method_43470("Warnings: §e" + s.getResetWarningsCsv() + " seconds"), false);
    }

    /**
     * Checks run in a fixed order: the enabled flag, then the cooldown, then whether the dimension
     * is loaded. Each failed check sends its own reply and returns 0 before the cooldown is
     * recorded, so a refused teleport never starts a new wait.
     */
    private static int teleportCommand(class_2168 src) throws CommandSyntaxException {
        class_3222 player = src.method_9207();
        var s = SettingsHolder.get();
        if (!s.enabled) {
            src.method_9226(() -> class_2561.method_43470("The Resource World is currently disabled.")
                    .method_27692(class_124.field_1061), false);
            return 0;
        }
        // The current cooldownSeconds is passed in at each call. A remaining value above 0 blocks
        // the teleport and is shown in seconds; 0 or less lets it through.
        int remaining = CooldownTracker.getRemaining(player.method_5667(), s.cooldownSeconds);
        if (remaining > 0) {
            src.method_9226(() -> class_2561.method_43470(
                    "Teleport on cooldown — " + remaining + "s remaining.")
                    .method_27692(class_124.field_1061), false);
            return 0;
        }
        // A null lookup is treated as the dimension not being loaded. The same check guards
        // applyBorder.
        class_3218 resourceWorld = src.method_9211().method_3847(ModDimensions.RESOURCE_WORLD);
        if (resourceWorld == null) {
            src.method_9226(() -> class_2561.method_43470("Resource World is not loaded.")
                    .method_27692(class_124.field_1061), false);
            return 0;
        }
        // Adding 0.5 to x and z puts the player in the middle of the block, while y is used as
        // stored. For example, a spawn of (10, 64, -3) becomes (10.5, 64, -2.5). The player's
        // current method_36454 and method_36455 values are passed through, and the final callback
        // does nothing.
        class_2338 spawn = s.getSpawnPos(src.method_9211());
        player.method_5731(new class_5454(resourceWorld,
                new class_243(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5),
                class_243.field_1353, player.method_36454(), player.method_36455(), (e) -> {}));
        // The cooldown is stamped only after the teleport call, so players who fail an earlier
        // check can try again without waiting.
        CooldownTracker.setCooldown(player.method_5667());
        src.method_9226(() -> class_2561.method_43470("Teleported to the Resource World.")
                .method_27692(class_124.field_1060), false);
        return 1;
    }

    /**
     * Sets the border's center to the stored center and its size to range * 2.0, matching the
     * radius label that sendStatus shows. For example, range 500 at center (0, 0) gives a border
     * of 1000 spanning -500 to 500 on each axis. It does nothing if the dimension is not loaded.
     */
    private static void applyBorder(class_2168 src) {
        class_3218 resourceWorld = src.method_9211().method_3847(ModDimensions.RESOURCE_WORLD);
        if (resourceWorld == null) return;
        var s = SettingsHolder.get();
        class_2784 border = resourceWorld.method_8621();
        border.method_11978(s.centerX, s.centerZ);
        border.method_11969(s.range * 2.0);
    }

    /**
     * Returns 1 so getter lambdas can return its result directly as the command's success count.
     * It passes false as the second argument, while settingSet passes true.
     */
    private static int settingGet(class_2168 src, String key, String value) {
        src.method_9226(() -> class_2561.method_43470(key + " = §e" + value), false);
        return 1;
    }

    private static int settingSet(class_2168 src, String key, String value) {
        src.method_9226(() -> class_2561.method_43470("Set §6" + key + " §rto §e" + value), true);
        return 1;
    }

    /**
     * The value is read as a plain word rather than a boolean argument type, so parseBoolean
     * decides what counts as true. The same key string drives the literal name, the read, the
     * write and the reply.
     */
    private static LiteralArgumentBuilder<class_2168> boolSetting(String key) {
        return class_2170.method_9247(key)
                .executes(ctx -> settingGet(ctx.getSource(), key,
                        String.valueOf(getBooleanSetting(SettingsHolder.get(), key))))
                .then(class_2170.method_9244("value", StringArgumentType.word())
                        .suggests((ctx, builder) -> suggestBooleans(builder))
                        .executes(ctx -> {
                            boolean value = parseBoolean(StringArgumentType.getString(ctx, "value"));
                            var s = SettingsHolder.get();
                            setBooleanSetting(s, key, value);
                            s.save(ctx.getSource().method_9211());
                            return settingSet(ctx.getSource(), key, String.valueOf(value));
                        }));
    }

    /**
     * Builds the same get/set pair as boolSetting for int fields. The min bound is enforced by
     * IntegerArgumentType before executes runs, so setIntSetting never sees a smaller value.
     */
    private static LiteralArgumentBuilder<class_2168> intSetting(String key, int min, String suffix) {
        return class_2170.method_9247(key)
                .executes(ctx -> settingGet(ctx.getSource(), key,
                        String.valueOf(getIntSetting(SettingsHolder.get(), key))))
                .then(class_2170.method_9244("value", IntegerArgumentType.integer(min))
                        .executes(ctx -> {
                            int value = IntegerArgumentType.getInteger(ctx, "value");
                            var s = SettingsHolder.get();
                            setIntSetting(s, key, value);
                            s.save(ctx.getSource().method_9211());
                            return settingSet(ctx.getSource(), key, value + suffix);
                        }));
    }

    /**
     * Only true, yes and on, in any letter case, count as true. Anything else, including "1" or a
     * typo such as "ture", becomes false and is saved as false without an error.
     */
    private static boolean parseBoolean(String value) {
        return value.equalsIgnoreCase("true")
                || value.equalsIgnoreCase("yes")
                || value.equalsIgnoreCase("on");
    }

    /**
     * Both words are added to the builder, which filters them against what the sender has typed so
     * far when the future is built.
     */
    private static CompletableFuture<Suggestions> suggestBooleans(SuggestionsBuilder builder) {
        builder.suggest("true");
        builder.suggest("false");
        return builder.buildFuture();
    }

    /**
     * Reads a boolean field by name. This mapping must list the same keys as setBooleanSetting and
     * the boolSetting calls in registerCommands; an unknown key reads as false.
     */
    private static boolean getBooleanSetting(ResourceWorldSettings s, String key) {
        return switch (key) {
            case "hideSeedHash" -> s.hideSeedHash;
            case "resetEnabled" -> s.resetEnabled;
            case "resetCheckOnStartup" -> s.resetCheckOnStartup;
            case "resetCheckLive" -> s.resetCheckLive;
            case "resetBroadcastWarnings" -> s.resetBroadcastWarnings;
            case "resetDeleteLegacyPaths" -> s.resetDeleteLegacyPaths;
            case "resetFlushBeforeDelete" -> s.resetFlushBeforeDelete;
            case "portalBuildLandingPlatform" -> s.portalBuildLandingPlatform;
            default -> false;
        };
    }

    /**
     * Writes a boolean field by name. An unknown key falls into the empty default branch, so
     * nothing changes even though the caller still saves and reports success.
     */
    private static void setBooleanSetting(ResourceWorldSettings s, String key, boolean value) {
        switch (key) {
            case "hideSeedHash" -> s.hideSeedHash = value;
            case "resetEnabled" -> s.resetEnabled = value;
            case "resetCheckOnStartup" -> s.resetCheckOnStartup = value;
            case "resetCheckLive" -> s.resetCheckLive = value;
            case "resetBroadcastWarnings" -> s.resetBroadcastWarnings = value;
            case "resetDeleteLegacyPaths" -> s.resetDeleteLegacyPaths = value;
            case "resetFlushBeforeDelete" -> s.resetFlushBeforeDelete = value;
            case "portalBuildLandingPlatform" -> s.portalBuildLandingPlatform = value;
            default -> {
            }
        }
    }

    /**
     * Reads an int field by name for intSetting's getter. An unknown key reads as 0, so the keys
     * here must match the intSetting calls.
     */
    private static int getIntSetting(ResourceWorldSettings s, String key) {
        return switch (key) {
            case "resetIntervalHours" -> s.resetIntervalHours;
            case "portalSearchRadius" -> s.portalSearchRadius;
            case "portalPlacementRadius" -> s.portalPlacementRadius;
            case "portalSafeLandingRadius" -> s.portalSafeLandingRadius;
            default -> 0;
        };
    }

    /**
     * Writes an int field by name. An unknown key is ignored in the same way as in
     * setBooleanSetting.
     */
    private static void setIntSetting(ResourceWorldSettings s, String key, int value) {
        switch (key) {
            case "resetIntervalHours" -> s.resetIntervalHours = value;
            case "portalSearchRadius" -> s.portalSearchRadius = value;
            case "portalPlacementRadius" -> s.portalPlacementRadius = value;
            case "portalSafeLandingRadius" -> s.portalSafeLandingRadius = value;
            default -> {
            }
        }
    }
}
