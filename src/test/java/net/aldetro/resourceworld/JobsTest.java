/*
 * Goes through the mod's jobs one test at a time: registration, client setup, the settings file,
 * the resource world border, lighting and using gold-frame portals, the tp, enable, disable,
 * status and settings commands, manual, dry-run and scheduled resets, and the permission level.
 * Every test except clientSetup starts its own server through Game in a fresh temporary folder.
 * They drive it with console lines, player actions or ticks, then check console output, player
 * position, blocks and the JSON files the mod writes in the run folder (settings, reset data,
 * portal links).
 */
package net.aldetro.resourceworld;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import net.aldetro.resourceworld.registry.ModBlocks;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1921;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2784;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job of shared/jobs.md, in its order. */
class JobsTest {
    /**
     * JUnit gives each test a new empty folder used as the server run directory, so settings,
     * reset data and link files never carry over between tests.
     */
    @TempDir
    Path dir;

    @Test
    void loadTheMod() throws Exception {
        // The registry must return the very same block instance under
        // resourceworld:resource_portal.
        assertSame(ModBlocks.RESOURCE_PORTAL,
                class_7923.field_41175.method_10223(class_2960.method_60655("resourceworld", "resource_portal")));
        // The status header is enough to show that the command was registered when the server
        // started.
        assertEquals("=== Resource World Status ===", Game.console(Game.start(dir), "resourceworld status").get(0));
    }

    @Test
    void clientSetup() throws Exception {
        // Runs every client entrypoint, as the game would on a client.
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        // The portal block must be mapped to the render layer that class_1921.method_23583
        // returns.
        assertSame(class_1921.method_23583(), BlockRenderLayerMap.LAYERS.get(ModBlocks.RESOURCE_PORTAL));

        ClassLoader resources = getClass().getClassLoader();
        JsonObject variants = com.google.gson.JsonParser.parseReader(new InputStreamReader(
                resources.getResourceAsStream("assets/resourceworld/blockstates/resource_portal.json")))
                .getAsJsonObject().getAsJsonObject("variants");
        // The blockstate file must have exactly the axis=x and axis=z variants.
        assertEquals(Set.of("axis=x", "axis=z"), variants.keySet());
        assertEquals("resourceworld:block/resource_portal", variants.getAsJsonObject("axis=z").get("model").getAsString());
        assertNotNull(resources.getResource("assets/resourceworld/models/block/resource_portal.json"));
        BufferedImage texture = ImageIO.read(resources.getResource("assets/resourceworld/textures/block/resource_portal.png"));
        assertEquals(16, texture.getWidth());
        assertEquals(16, texture.getHeight());
    }

    @Test
    void settingsFileIsNormalizedOnStartAndSavedOnStop() throws Exception {
        Path file = dir.resolve("resourceworld_settings.json");
        // Every value here is out of range: range 0, a negative cooldown, a search radius of 3,
        // and a warning list with a duplicate and a negative entry.
        Files.writeString(file, "{\"range\": 0, \"cooldownSeconds\": -5, \"portalSearchRadius\": 3, \"resetWarningSeconds\": [10, 60, 10, -1]}");
        MinecraftServer server = Game.start(dir);
        JsonObject saved = Game.json(file);
        // Values are raised to their floors: range 1.0, cooldown 0 and search radius 16.
        assertEquals(1.0, saved.get("range").getAsDouble());
        assertEquals(0, saved.get("cooldownSeconds").getAsInt());
        assertEquals(16, saved.get("portalSearchRadius").getAsInt());
        // [10, 60, 10, -1] loses -1 and the duplicate 10 and is sorted descending, giving [60,10].
        assertEquals("[60,10]", saved.get("resetWarningSeconds").toString());
        // Keys missing from the file are filled with defaults when it is rewritten, such as the
        // 720 hour interval.
        assertEquals(720, saved.get("resetIntervalHours").getAsInt());

        // The file is deleted while the server runs, so its existence after stop proves that
        // stopping saves it again.
        Files.delete(file);
        server.stop();
        assertTrue(Files.exists(file));
    }

    @Test
    void resourceWorldLoadsWithTheSavedBorder() throws Exception {
        Files.writeString(dir.resolve("resourceworld_settings.json"), "{\"centerX\": 100.0, \"centerZ\": 200.0, \"range\": 500.0}");
        class_2784 border = Game.resourceWorld(Game.start(dir)).method_8621();
        assertEquals(100.0, border.method_11964());
        assertEquals(200.0, border.method_11980());
        // The range of 500 acts as a radius, so the border's method_11965 value is the full width
        // of 1000 around the centre (100, 200).
        assertEquals(1000.0, border.method_11965());
    }

    @Test
    void lightAPortal() throws Exception {
        class_3218 overworld = Game.start(dir).method_30002();
        class_3222 player = Game.playerWithFlintAndSteel(overworld, 12, 64, 8);
        class_2338 base = new class_2338(10, 64, 5);
        Game.goldFrame(overworld, base, true);
        // Clicking the frame's far top corner, base plus (3, 4, 0), is enough to light it; the use
        // must return field_5812.
        assertEquals(class_1269.field_5812, Game.use(player, overworld, class_1268.field_5808, base.method_10069(3, 4, 0)));
        // Each of the 2 by 3 inner blocks must become portal, with the axis value this test
        // expects for a frame built along x.
        for (int up = 1; up <= 3; up++) {
            for (int side = 1; side <= 2; side++) {
                class_2680 state = overworld.method_8320(base.method_10069(side, up, 0));
                assertTrue(state.method_27852(ModBlocks.RESOURCE_PORTAL));
                assertEquals(class_2350.class_2351.field_11048, state.method_11654(class_2741.field_12529));
            }
        }
    }

    @Test
    void goThroughAPortal() throws Exception {
        MinecraftServer server = Game.start(dir);
        class_3222 player = Game.playerWithFlintAndSteel(server.method_30002(), 12, 65, 5);
        class_2338 portal = Game.litOverworldPortal(player);
        // The touched block is the inner top-right one, portal plus (1, 2, 0), not the block that
        // litOverworldPortal returned; any block of the portal sends the player.
        Game.touch(player, portal.method_10069(1, 2, 0));

        class_3218 resourceWorld = Game.resourceWorld(server);
        assertSame(resourceWorld, player.method_37908());
        assertTrue(player.method_30230());
        // The link file holds both directions: the overworld portal points to a portal in the
        // resource world, and that portal points back.
        class_2338 there = Game.linkedFrom(dir, "minecraft:overworld", portal);
        assertTrue(Game.isPortal(resourceWorld, there));
        assertEquals(portal, Game.linkedFrom(dir, "resourceworld:resource_world", there));
        class_2338 feet = Game.feet(player);
        // The player must land near the linked portal, with method_10262 to it under 16.
        assertTrue(feet.method_10262(there) < 16);
        // These checks cover the spot where the teleport put the player: the block at the feet
        // passes method_26215 and the block below passes method_26212.
        assertTrue(resourceWorld.method_8320(feet).method_26215());
        assertTrue(resourceWorld.method_8320(feet.method_10074()).method_26212(resourceWorld, feet.method_10074()));
    }

    @Test
    void comeBack() throws Exception {
        MinecraftServer server = Game.start(dir);
        class_3222 player = Game.playerWithFlintAndSteel(server.method_30002(), 12, 65, 5);
        class_2338 portal = Game.litOverworldPortal(player);
        Game.touch(player, portal);
        // 300 ticks pass before the return touch.
        Game.tick(server, 300);
        // Touching the resource world end of the link brings the player back near the original
        // overworld portal.
        Game.touch(player, Game.linkedFrom(dir, "minecraft:overworld", portal));

        assertSame(server.method_30002(), player.method_37908());
        assertTrue(Game.feet(player).method_10262(portal) < 16);
    }

    @Test
    void teleportCommand() throws Exception {
        MinecraftServer server = Game.start(dir);
        class_3222 player = server.addPlayer("Alex", server.method_30002(), 40, 64, 40);
        class_2168 source = new class_2168(server, player, 2);
        server.dispatcher.execute("resourceworld tp", source);
        assertSame(Game.resourceWorld(server), player.method_37908());
        // With no custom spawn set, tp lands at (0.5, 64, 0.5).
        assertEquals(List.of(0.5, 64.0, 0.5), List.of(player.method_23317(), player.method_23318(), player.method_23321()));

        // A second tp right away returns 0 and reports the full default cooldown of 300 seconds.
        assertEquals(0, server.dispatcher.execute("resourceworld tp", source));
        assertEquals("Teleport on cooldown — 300s remaining.", player.messages.get(player.messages.size() - 1));
        // From the console the tp word is not found, so the dispatcher answers "Unknown command".
        assertTrue(Game.console(server, "resourceworld tp").get(0).startsWith("Unknown command"));
    }

    @Test
    void enableAndDisable() throws Exception {
        MinecraftServer server = Game.start(dir);
        Path file = dir.resolve("resourceworld_settings.json");
        // Each switch is written to the settings file at once, not only on stop.
        assertEquals(List.of("Resource World disabled."), Game.console(server, "resourceworld disable"));
        assertFalse(Game.json(file).get("enabled").getAsBoolean());
        assertEquals(List.of("Resource World enabled."), Game.console(server, "resourceworld enable"));
        assertTrue(Game.json(file).get("enabled").getAsBoolean());
    }

    @Test
    void status() throws Exception {
        // The reset is due in 43200 - 90 = 43110 minutes, which is 29 days 22.5 hours, so status
        // shows "29d 22h" and drops the rest; resetDueIn also sets the seed to 42.
        Game.resetDueIn(dir, (720 * 60 - 90) * 60_000L);
        MinecraftServer server = Game.start(dir);
        List<String> lines = Game.console(server, "resourceworld status");
        assertEquals(List.of("=== Resource World Status ===", "Enabled: §aYes", "Reset enabled: §aYes",
                "Time until reset: §e29d 22h", "Seed: §742", "Border: center=(0,0) radius=§e5000",
                "TP cooldown: §e300s", "Portal search: §e96 blocks"), lines);

        // With hideSeedHash on, the seed line no longer appears.
        Game.console(server, "resourceworld settings hideSeedHash true");
        assertFalse(Game.console(server, "resourceworld status").contains("Seed: §742"));
    }

    @Test
    void settingsCommand() throws Exception {
        MinecraftServer server = Game.start(dir);
        Path file = dir.resolve("resourceworld_settings.json");
        // A setting name without a value prints the current value.
        assertEquals(List.of("range = §e5000"), Game.console(server, "resourceworld settings range"));
        // The range is a double, so 750 is echoed as 750.0.
        assertEquals(List.of("Set §6range §rto §e750.0"), Game.console(server, "resourceworld settings range 750"));
        assertEquals(750.0, Game.json(file).get("range").getAsDouble());
        // The new range resizes the live border at once: a radius of 750 gives a width of 1500.
        assertEquals(1500.0, Game.resourceWorld(server).method_8621().method_11965());

        Game.console(server, "resourceworld settings spawnPoint 5 70 -3");
        // spawnPoint is stored as separate spawnX, spawnY and spawnZ keys, and clear removes them
        // from the file.
        assertEquals(List.of("spawnPoint = §e5 70 -3"), Game.console(server, "resourceworld settings spawnPoint"));
        assertEquals(-3, Game.json(file).get("spawnZ").getAsInt());
        Game.console(server, "resourceworld settings spawnPoint clear");
        assertFalse(Game.json(file).has("spawnZ"));
    }

    @Test
    void reset() throws Exception {
        // With no server.properties the save folder is world, so this is the resource world folder
        // the reset should delete; a dummy region file makes it non-empty.
        Path dimension = dir.resolve("world/dimensions/resourceworld/resource_world");
        Files.createDirectories(dimension.resolve("region"));
        Files.writeString(dimension.resolve("region/r.0.0.mca"), "chunks");
        MinecraftServer server = Game.start(dir);
        Path resetData = dir.resolve("resourceworld_reset_data.json");
        long seed = Game.json(resetData).get("currentSeed").getAsLong();
        // A player standing in the resource world when the reset runs.
        class_3222 player = server.addPlayer("Alex", Game.resourceWorld(server), 40, 80, 40);

        List<String> out = Game.console(server, "resourceworld reset now");
        // Only the second console line is checked for the broadcast.
        assertEquals("⚠ The Resource World is resetting! Teleporting all players to Overworld...", out.get(1));
        assertEquals("Deleted Resource World dimension data. Restart recommended before reopening it.", out.get(out.size() - 1));
        // The player is sent to the overworld at (0.5, 64, 0.5).
        assertSame(server.method_30002(), player.method_37908());
        assertEquals(List.of(0.5, 64.0, 0.5), List.of(player.method_23317(), player.method_23318(), player.method_23321()));
        // The reset draws a new seed and removes the whole dimension folder.
        assertNotEquals(seed, Game.json(resetData).get("currentSeed").getAsLong());
        assertFalse(Files.exists(dimension));
    }

    @Test
    void resetDryRun() throws Exception {
        // Naming the level survival makes survival/ the active save, so it differs from run/world
        // and the dry run lists both folders. Only the active one exists.
        Files.writeString(dir.resolve("server.properties"), "level-name=survival\n");
        Path active = dir.resolve("survival/dimensions/resourceworld/resource_world");
        Files.createDirectories(active);
        assertEquals(List.of("=== Resource World Reset Dry Run ===",
                        "active save: §aexists §8" + active,
                        "legacy run/world: §7missing §8" + dir.resolve("world/dimensions/resourceworld/resource_world")),
                Game.console(Game.start(dir), "resourceworld reset dryrun"));
        // A dry run reports only and leaves the folder in place.
        assertTrue(Files.exists(active));
    }

    @Test
    void resetSchedule() throws Exception {
        // The reset is due in 43200 - 30 = 43170 minutes, which is 29 days 23.5 hours, shown as
        // "29d 23h"; the warning list is the default.
        Game.resetDueIn(dir, (720 * 60 - 30) * 60_000L);
        assertEquals(List.of("=== Resource World Reset Schedule ===", "Enabled: §aYes", "Interval: §e720h",
                        "Time remaining: §e29d 23h", "Startup check: §etrue", "Live check: §etrue",
                        "Warnings: §e3600,600,60,10 seconds"),
                Game.console(Game.start(dir), "resourceworld reset schedule"));
    }

    @Test
    void scheduledReset() throws Exception {
        Path resetData = dir.resolve("resourceworld_reset_data.json");
        // The reset is due an hour ago, so the startup check resets at once and the seed moves
        // away from 42.
        Game.resetDueIn(dir, -3_600_000L);
        MinecraftServer server = Game.start(dir);
        assertTrue(server.console.contains("⚠ The Resource World is resetting! Teleporting all players to Overworld..."));
        assertNotEquals(42, Game.json(resetData).get("currentSeed").getAsLong());

        // With 30 seconds left, 20 ticks are enough for the live check. The message names the 60
        // second threshold just crossed, "1m 0s", not the 30 seconds really left.
        Game.resetDueIn(dir, 30_000);
        Game.tick(server, 20);
        assertEquals("Resource World resets in 1m 0s.", server.console.get(server.console.size() - 1));
    }

    @Test
    void commandNeedsPermissionLevelTwo() throws Exception {
        MinecraftServer server = Game.start(dir);
        class_3222 player = server.addPlayer("Alex", server.method_30002(), 0, 64, 0);
        // At permission level 1 the command does not exist for the player, so parsing fails with
        // "Unknown command" rather than a permission message.
        CommandSyntaxException error = assertThrows(CommandSyntaxException.class,
                () -> server.dispatcher.execute("resourceworld status", new class_2168(server, player, 1)));
        assertTrue(error.getMessage().startsWith("Unknown command"));
    }
}
