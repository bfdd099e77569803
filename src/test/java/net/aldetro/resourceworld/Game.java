package net.aldetro.resourceworld;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.aldetro.resourceworld.registry.ModBlocks;
import net.aldetro.resourceworld.registry.ModDimensions;
import net.aldetro.resourceworld.world.ResourcePortalBlock;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** The game's part in the tests: the mod loads once per JVM, as in the game; each test starts its own server. */
final class Game {
    static {
        Main.loadMods();
    }

    static MinecraftServer start(Path runDirectory) throws Exception {
        MinecraftServer server = new MinecraftServer(runDirectory);
        server.start();
        return server;
    }

    /** Runs a console line and returns what it printed. */
    static List<String> console(MinecraftServer server, String line) {
        int from = server.console.size();
        server.runCommand(line);
        return List.copyOf(server.console.subList(from, server.console.size()));
    }

    static class_3218 resourceWorld(MinecraftServer server) {
        return server.method_3847(ModDimensions.RESOURCE_WORLD);
    }

    static class_3222 playerWithFlintAndSteel(class_3218 world, double x, double y, double z) {
        class_3222 player = world.method_8503().addPlayer("Alex", world, x, y, z);
        player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8884));
        return player;
    }

    /** A 4 wide, 5 tall gold frame standing on the ground at base, along x or along z. */
    static void goldFrame(class_1937 world, class_2338 base, boolean alongX) {
        for (int up = 0; up <= 4; up++) {
            for (int side = 0; side <= 3; side++) {
                if (up == 0 || up == 4 || side == 0 || side == 3) {
                    world.method_8652(alongX ? base.method_10069(side, up, 0) : base.method_10069(0, up, side),
                            class_2246.field_10205.method_9564(), 3);
                }
            }
        }
    }

    /** The player right-clicks pos with the given hand. */
    static class_1269 use(class_3222 player, class_1937 world, class_1268 hand, class_2338 pos) {
        return UseBlockCallback.EVENT.invoker().interact(player, world, hand, new class_3965(pos));
    }

    /** The entity touches the portal block at pos, as the game calls it. */
    static void touch(class_1297 entity, class_2338 pos) {
        class_1937 world = entity.method_37908();
        ((ResourcePortalBlock) ModBlocks.RESOURCE_PORTAL).method_9548(world.method_8320(pos), world, pos, entity);
    }

    static boolean isPortal(class_1937 world, class_2338 pos) {
        return world.method_8320(pos).method_27852(ModBlocks.RESOURCE_PORTAL);
    }

    /** A lit portal in the overworld: the frame's base at (10, 64, 5), along x; returns a portal block. */
    static class_2338 litOverworldPortal(class_3222 player) {
        class_2338 base = new class_2338(10, 64, 5);
        goldFrame(player.method_37908(), base, true);
        use(player, player.method_37908(), class_1268.field_5808, base);
        return base.method_10069(1, 1, 0);
    }

    static JsonObject json(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /** The reset data in dir says the default 720 h interval ends in `remaining` milliseconds, with seed 42. */
    static void resetDueIn(Path dir, long remaining) throws IOException {
        Path file = dir.resolve("resourceworld_reset_data.json");
        JsonObject data = Files.exists(file) ? json(file) : new JsonObject();
        data.addProperty("lastResetTime", System.currentTimeMillis() - 720 * 3_600_000L + remaining);
        data.addProperty("currentSeed", 42);
        Files.writeString(file, data.toString());
    }

    /** Where the link file says the portal at pos in the given world leads. */
    static class_2338 linkedFrom(Path runDirectory, String world, class_2338 pos) throws IOException {
        JsonObject ref = json(runDirectory.resolve("resourceworld_portal_links.json")).getAsJsonObject("links")
                .getAsJsonObject(world + "|" + pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260());
        return ref == null ? null : new class_2338(ref.get("x").getAsInt(), ref.get("y").getAsInt(), ref.get("z").getAsInt());
    }

    static class_2338 feet(class_1297 entity) {
        return new class_2338((int) Math.floor(entity.method_23317()), (int) Math.floor(entity.method_23318()),
                (int) Math.floor(entity.method_23321()));
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }
}
