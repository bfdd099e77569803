// Stand-in for Minecraft 1.21.1's dedicated server (MinecraftServer), not the game's code: starts in the game's
// order, holds the worlds, the players and the command dispatcher, ticks, and prints its console.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * Holds the worlds, the players and the command dispatcher, and fires Fabric's lifecycle,
 * world-load and tick events as it starts, ticks and stops.
 */
public class MinecraftServer {
    private final Path runDirectory;
    private final String levelName;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    /** Every line printed on the console. */
    public final List<String> console = new ArrayList<>();

    /** The world's folder is `level-name` from server.properties in the run directory, else `world`. */
    public MinecraftServer(Path runDirectory) throws IOException {
        this.runDirectory = runDirectory.toAbsolutePath();
        Properties properties = new Properties();
        Path file = this.runDirectory.resolve("server.properties");
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                properties.load(reader);
            }
        }
        levelName = properties.getProperty("level-name", "world");
    }

    /** Commands, SERVER_STARTING, the overworld and each data/NS/dimension/PATH.json world (LOAD), SERVER_STARTED. */
    public void start() throws Exception {
        // Fabric listeners get null for the registry access and the environment here, where the
        // game passes real objects.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        loadWorld(class_1937.field_25179);
        for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
            Path data = url.getProtocol().equals("jar") ? jar(url.toURI()).getPath("data") : Path.of(url.toURI());
            try (Stream<Path> files = Files.walk(data)) {
                for (Path p : files.map(data::relativize).toList()) {
                    if (p.getNameCount() == 3 && p.getName(1).toString().equals("dimension") && p.toString().endsWith(".json")) {
                        String path = p.getName(2).toString();
                        loadWorld(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655(
                                p.getName(0).toString(), path.substring(0, path.length() - 5))));
                    }
                }
            }
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    private static java.nio.file.FileSystem jar(URI uri) throws IOException {
        try {
            return FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(uri);
        }
    }

    private void loadWorld(class_5321<class_1937> key) {
        class_3218 world = new class_3218(this, key);
        worlds.put(key, world);
        ServerWorldEvents.LOAD.invoker().onWorldLoad(this, world);
    }

    /** One server tick: players' portal cooldowns count down, then END_SERVER_TICK. */
    public void tick() {
        // Only END_SERVER_TICK fires; the game's tick also fires START_SERVER_TICK and ticks each
        // world with its own events.
        playerManager.method_14571().forEach(class_1297::tickPortalCooldown);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        // Only SERVER_STOPPING fires; the game also saves, unloads worlds and then fires
        // SERVER_STOPPED.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    /** Runs a console line (permission level 4, no player); an error is printed. */
    public void runCommand(String line) {
        try {
            dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, new class_2168(this, null, 4));
        } catch (CommandSyntaxException e) {
            print(e.getMessage());
        }
    }

    public void print(String line) {
        console.add(line);
        System.out.println(line);
    }

    public class_3222 addPlayer(String name, class_3218 world, double x, double y, double z) {
        class_3222 player = new class_3222(world, name, x, y, z);
        playerManager.method_14571().add(player);
        world.method_18456().add(player);
        return player;
    }

    public Path method_3831() { return runDirectory; }
    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); }
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
    public class_3324 method_3760() { return playerManager; }
    /**
     * Saves nothing and returns true, whereas the game's call writes the worlds to disk.
     */
    public boolean method_39218(boolean suppressLogs, boolean flush, boolean force) { return true; }

    public Path method_27050(class_5218 path) {
        return runDirectory.resolve(levelName).resolve(path.relativePath).normalize();
    }
}
