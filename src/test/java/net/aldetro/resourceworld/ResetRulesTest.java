/*
 * Checks the reset rules: each warning threshold is announced once, an overdue reset waits for
 * resetEnabled and for the startup or live check, warnings need the live check and broadcasts on,
 * the legacy folder is a target only when it differs and is wanted, and status keeps the two
 * largest time units. The tests set reset data through Game.resetDueIn and read the seed from the
 * reset data file.
 */
package net.aldetro.resourceworld;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResetRulesTest {
    private static final long HOUR = 3_600_000L;

    @TempDir
    Path dir;

    /**
     * The seed in the reset data file; 42 means no reset has happened since resetDueIn wrote it.
     */
    private long seed() throws Exception {
        return Game.json(dir.resolve("resourceworld_reset_data.json")).get("currentSeed").getAsLong();
    }

    private String lastLine(MinecraftServer server) {
        return server.console.get(server.console.size() - 1);
    }

    @Test
    void eachWarningThresholdIsBroadcastOnce() throws Exception {
        MinecraftServer server = Game.start(dir);
        Game.resetDueIn(dir, 30_000);
        Game.tick(server, 20);
        // With 30 seconds left, the 60 second threshold is announced. Another 20 ticks print
        // nothing new.
        assertEquals("Resource World resets in 1m 0s.", lastLine(server));
        int printed = server.console.size();
        Game.tick(server, 20);
        assertEquals(printed, server.console.size());
        // At 5 seconds left the next threshold, 10 seconds, is announced.
        Game.resetDueIn(dir, 5_000);
        Game.tick(server, 20);
        assertEquals("Resource World resets in 10s.", lastLine(server));
    }

    @Test
    void anOverdueResetWaitsForResetEnabledAndTheStartupOrLiveCheck() throws Exception {
        Files.writeString(dir.resolve("resourceworld_settings.json"), "{\"resetEnabled\": false}");
        Game.resetDueIn(dir, -HOUR);
        MinecraftServer server = Game.start(dir);
        Game.tick(server, 20);
        // With resetEnabled off, the reset stays overdue and the seed is still 42.
        assertEquals(42, seed());

        Game.console(server, "resourceworld settings resetEnabled true");
        Game.console(server, "resourceworld settings resetCheckOnStartup false");
        // A second server starts on the same folder. With the startup check off, the start does
        // not reset; the live check does within 20 ticks.
        server = Game.start(dir);
        assertEquals(42, seed());
        Game.tick(server, 20);
        assertNotEquals(42, seed());
    }

    @Test
    void noWarningWithoutTheLiveCheckOrWithBroadcastsOff() throws Exception {
        Files.writeString(dir.resolve("resourceworld_settings.json"), "{\"resetCheckLive\": false}");
        MinecraftServer server = Game.start(dir);
        Game.resetDueIn(dir, 30_000);
        Game.tick(server, 20);
        Game.console(server, "resourceworld settings resetCheckLive true");
        Game.console(server, "resourceworld settings resetBroadcastWarnings false");
        Game.tick(server, 20);
        // Neither run printed any warning: the first had the live check off, the second had
        // broadcasts off.
        assertTrue(server.console.stream().noneMatch(line -> line.startsWith("Resource World resets in")));
    }

    @Test
    void theLegacyFolderIsATargetOnlyWhenItDiffersAndIsWanted() throws Exception {
        // With no server.properties the legacy folder is the same as the active one, so the dry
        // run prints the header and one folder. The survival level makes them differ, giving three
        // lines, and resetDeleteLegacyPaths false drops the legacy folder again.
        assertEquals(2, Game.console(Game.start(dir), "resourceworld reset dryrun").size());
        Files.writeString(dir.resolve("server.properties"), "level-name=survival\n");
        MinecraftServer server = Game.start(dir);
        assertEquals(3, Game.console(server, "resourceworld reset dryrun").size());
        Game.console(server, "resourceworld settings resetDeleteLegacyPaths false");
        assertEquals(2, Game.console(server, "resourceworld reset dryrun").size());
    }

    @Test
    void statusShowsTheTwoLargestUnitsOfTheTimeLeft() throws Exception {
        // 1 hour 2 minutes 30 seconds left shows "1h 2m"; the seconds are dropped.
        Game.resetDueIn(dir, HOUR + 150_000);
        assertTrue(Game.console(Game.start(dir), "resourceworld status").contains("Time until reset: §e1h 2m"));
    }
}
