/*
 * Checks that an unreadable settings file falls back to defaults and is rewritten, and that the
 * warning list is cleaned on input, with a bad list keeping the old value.
 */
package net.aldetro.resourceworld;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsRulesTest {
    @TempDir
    Path dir;

    @Test
    void anUnreadableFileGivesDefaultsAndIsRewritten() throws Exception {
        Path file = dir.resolve("resourceworld_settings.json");
        // The JSON is cut off mid-object, so the file is rewritten with the default range of 5000
        // and the 250 is lost.
        Files.writeString(file, "{ \"range\": 250.0,");
        Game.start(dir);
        assertEquals(5000.0, Game.json(file).get("range").getAsDouble());
    }

    @Test
    void warningListIsPositiveUniqueDescendingAndABadListKeepsTheOldOne() throws Exception {
        MinecraftServer server = Game.start(dir);
        Path file = dir.resolve("resourceworld_settings.json");
        // The quoted value " 10,60,60,-5,,3600" loses the blank, the negative and the duplicate
        // and is sorted descending, giving 3600,60,10.
        assertEquals(List.of("Set §6resetWarningSeconds §rto §e3600,60,10"),
                Game.console(server, "resourceworld settings resetWarningSeconds \" 10,60,60,-5,,3600\""));
        // A list that does not parse prints the usage hint, and the earlier list stays both in
        // memory and in the file.
        assertEquals(List.of("Use comma-separated seconds, like 3600,600,60,10."),
                Game.console(server, "resourceworld settings resetWarningSeconds \"60,x\""));
        assertEquals(List.of("resetWarningSeconds = §e3600,60,10"), Game.console(server, "resourceworld settings resetWarningSeconds"));
        assertEquals("[3600,60,10]", Game.json(file).get("resetWarningSeconds").toString());
        assertEquals(List.of("Set §6resetWarningSeconds §rto §e600,60"),
                Game.console(server, "resourceworld settings resetWarningSeconds 60,600"));
    }
}
