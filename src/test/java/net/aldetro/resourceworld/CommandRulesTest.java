/*
 * Checks how the resourceworld command handles bad arguments, loose boolean words and the tp
 * subcommand. Each test starts its own server in a fresh temporary run folder through Game, sends
 * console lines or dispatches as a player, and compares the printed lines, the player's place and
 * the settings file.
 */
package net.aldetro.resourceworld;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandRulesTest {
    @TempDir
    Path dir;

    @Test
    void badArgumentsAreRefusedWithTheirReasonAndChangeNothing() throws Exception {
        MinecraftServer server = Game.start(dir);
        Path file = dir.resolve("resourceworld_settings.json");
        // The settings file is read before any command so the last check can prove that no refused
        // line wrote to it.
        String before = Files.readString(file);
        // Each entry maps a command line to the start of the error it must print. "5x" parses 5
        // and then fails on the trailing x, and "spawnPoint 1 2" fails waiting for the space
        // before a third coordinate. Map.of gives no fixed order, which is fine because the cases
        // do not depend on each other.
        Map.of("resourceworld settings range 0.5", "Double must not be less than 1.0, found 0.5",
                "resourceworld settings range 5x", "Expected whitespace to end one argument, but found trailing data",
                "resourceworld settings cooldown -1", "Integer must not be less than 0, found -1",
                "resourceworld settings cooldown abc", "Expected integer",
                "resourceworld settings portalSearchRadius 15", "Integer must not be less than 16, found 15",
                "resourceworld settings spawnPoint 1 2", "Expected ' '",
                "resourceworld nosuch", "Unknown command",
                "resourceworld settings", "Unknown or incomplete command"
        ).forEach((line, reason) -> {
            List<String> out = Game.console(server, line);
            // Exactly one line is printed: the error alone, with no partial "Set" line before it.
            assertEquals(1, out.size(), line);
            assertTrue(out.get(0).startsWith(reason), out.get(0));
        });
        assertEquals(before, Files.readString(file));
    }

    @Test
    void booleanSettingsTakeTrueYesOnAndSuggestTrueAndFalse() throws Exception {
        MinecraftServer server = Game.start(dir);
        // ON is taken as true regardless of case.
        assertEquals(List.of("Set §6hideSeedHash §rto §etrue"), Game.console(server, "resourceworld settings hideSeedHash ON"));
        // An unrecognised word such as ture is not refused; it sets the value to false.
        assertEquals(List.of("Set §6resetEnabled §rto §efalse"), Game.console(server, "resourceworld settings resetEnabled ture"));
        // A level 4 source with no entity asks for completions after the trailing space and gets
        // true then false, in that order.
        assertEquals(List.of("true", "false"), server.dispatcher.getCompletionSuggestions(
                "resourceworld settings hideSeedHash ", new class_2168(server, null, 4)).get().getList());
    }

    @Test
    void tpGoesToTheCustomSpawnAndARefusedTpStartsNoCooldown() throws Exception {
        MinecraftServer server = Game.start(dir);
        class_3222 player = server.addPlayer("Alex", server.method_30002(), 0, 64, 0);
        class_2168 source = new class_2168(server, player, 2);
        Game.console(server, "resourceworld settings spawnPoint 5 70 -3");
        Game.console(server, "resourceworld disable");
        // While disabled, tp returns 0 and the player is told why instead of being moved.
        assertEquals(0, server.dispatcher.execute("resourceworld tp", source));
        assertEquals(List.of("The Resource World is currently disabled."), player.messages);

        Game.console(server, "resourceworld enable");
        // This tp succeeds right after a refused one, so the refusal started no cooldown.
        assertEquals(1, server.dispatcher.execute("resourceworld tp", source));
        assertSame(Game.resourceWorld(server), player.method_37908());
        // The custom spawn 5 70 -3 becomes block centres: x and z gain 0.5, giving 5.5 and -2.5,
        // and y stays 70.0.
        assertEquals(List.of(5.5, 70.0, -2.5), List.of(player.method_23317(), player.method_23318(), player.method_23321()));
    }
}
