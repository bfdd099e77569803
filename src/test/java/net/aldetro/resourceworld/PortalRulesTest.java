/*
 * Checks the rules for lighting and using portals: the axis of a frame built along z, every case
 * where using flint and steel lights nothing, the turn-back when the resource world is disabled,
 * and the way back when the linked portal has vanished. Each test runs on its own server in a
 * temporary folder and uses Game's frame, use and touch helpers.
 */
package net.aldetro.resourceworld;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.aldetro.resourceworld.util.TeleportUtil;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PortalRulesTest {
    @TempDir
    Path dir;

    @Test
    void aFrameAlongZFillsWithAxisZ() throws Exception {
        class_3218 overworld = Game.start(dir).method_30002();
        class_3222 player = Game.playerWithFlintAndSteel(overworld, 0, 64, 0);
        // The frame is built along z, so its inner blocks must get the axis value this test
        // expects for z; base plus (0, 3, 2) is one of them.
        class_2338 base = new class_2338(-3, 64, 7);
        Game.goldFrame(overworld, base, false);
        assertEquals(class_1269.field_5812, Game.use(player, overworld, class_1268.field_5808, base.method_10069(0, 2, 0)));
        assertEquals(class_2350.class_2351.field_11051,
                overworld.method_8320(base.method_10069(0, 3, 2)).method_11654(class_2741.field_12529));
    }

    @Test
    void nothingIsLitWithoutFlintAndSteelInTheMainHandOnACompleteEmptyFrameInAServerWorld() throws Exception {
        MinecraftServer server = Game.start(dir);
        class_3218 overworld = server.method_30002();
        class_2338 base = new class_2338(10, 64, 5);
        class_2338 inside = base.method_10069(1, 1, 0);
        Game.goldFrame(overworld, base, true);

        // Flint and steel held in the off hand does not light the frame, and neither does an empty
        // hand; both return field_5811.
        class_3222 offHand = server.addPlayer("Sam", overworld, 0, 64, 0);
        offHand.method_6122(class_1268.field_5810, new class_1799(class_1802.field_8884));
        assertEquals(class_1269.field_5811, Game.use(offHand, overworld, class_1268.field_5810, base));
        class_3222 emptyHanded = server.addPlayer("Kim", overworld, 0, 64, 0);
        assertEquals(class_1269.field_5811, Game.use(emptyHanded, overworld, class_1268.field_5808, base));

        class_3222 player = Game.playerWithFlintAndSteel(overworld, 0, 64, 0);
        // This world is built with true as its last argument and is not the server's world, so the
        // same use on it lights nothing.
        class_1937 clientWorld = new class_1937(class_1937.field_25179, server, true);
        Game.goldFrame(clientWorld, base, true);
        assertEquals(class_1269.field_5811, Game.use(player, clientWorld, class_1268.field_5808, base));

        // A block placed inside the frame means the frame is not empty.
        overworld.method_8652(inside.method_10084(), class_2246.field_10340.method_9564(), 3);
        assertEquals(class_1269.field_5811, Game.use(player, overworld, class_1268.field_5808, base));
        // The inner spot is cleared again, but the top corner is removed, so the frame is
        // incomplete.
        overworld.method_8652(inside.method_10084(), class_2246.field_10124.method_9564(), 3);
        overworld.method_8652(base.method_10069(3, 4, 0), class_2246.field_10124.method_9564(), 3);
        assertEquals(class_1269.field_5811, Game.use(player, overworld, class_1268.field_5808, base));

        // None of the attempts left a portal in either world.
        assertFalse(Game.isPortal(overworld, inside) || Game.isPortal(clientWorld, inside));
    }

    @Test
    void aDisabledResourceWorldTurnsPlayersBack() throws Exception {
        MinecraftServer server = Game.start(dir);
        class_3222 player = Game.playerWithFlintAndSteel(server.method_30002(), 12, 65, 5);
        class_2338 portal = Game.litOverworldPortal(player);
        Game.console(server, "resourceworld disable");
        // Touching the portal while disabled leaves the player in the overworld with only this
        // message.
        Game.touch(player, portal);
        assertSame(server.method_30002(), player.method_37908());
        assertEquals(List.of("The Resource World is currently disabled."), player.messages);
        // No link file is written, so no destination portal was made.
        assertFalse(Files.exists(dir.resolve("resourceworld_portal_links.json")));
    }

    @Test
    void aLinkToAVanishedPortalIsDroppedAndTheWayBackLandsNearSpawnBuildingNothing() throws Exception {
        MinecraftServer server = Game.start(dir);
        class_3218 overworld = server.method_30002();
        class_3222 player = Game.playerWithFlintAndSteel(overworld, 12, 65, 5);
        class_2338 portal = Game.litOverworldPortal(player);
        Game.touch(player, portal);
        class_2338 there = Game.linkedFrom(dir, "minecraft:overworld", portal);
        // Clears the whole 2 by 3 inside of the overworld portal after the player has crossed.
        for (int up = 0; up <= 2; up++) {
            for (int side = 0; side <= 1; side++) {
                overworld.method_8652(portal.method_10069(side, up, 0), class_2246.field_10124.method_9564(), 3);
            }
        }
        Game.tick(server, 300);
        Game.touch(player, there);

        // Because the linked portal is gone, the player comes back at the overworld spawn (0.5,
        // 64, 0.5) instead of near the old frame.
        assertSame(overworld, player.method_37908());
        assertEquals(List.of(0.5, 64.0, 0.5), List.of(player.method_23317(), player.method_23318(), player.method_23321()));
        // The stale link is removed from the link file, and no portal is found near the old spot,
        // so nothing was built there.
        assertNull(Game.linkedFrom(dir, "resourceworld:resource_world", there));
        assertNull(TeleportUtil.findExistingPortal(overworld, portal));
    }
}
