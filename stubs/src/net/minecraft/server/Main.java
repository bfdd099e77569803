// Stand-in for Minecraft 1.21.1's dedicated server start (net.minecraft.server.Main), not the game's code: loads
// the mods, starts the server in the working directory, then runs console lines from standard input while
// ticking 20 times a second. `stop` or the end of input stops it.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public class Main {
    public static void main(String[] args) throws Exception {
        loadMods();
        MinecraftServer server = new MinecraftServer(Path.of(""));
        server.start();
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (IOException ignored) {
                // the end of input stops the server as well
            }
            input.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long next = System.currentTimeMillis() + 50;
            for (String line; (line = input.poll()) != null; ) {
                line = line.strip();
                if (line.equals("stop") || line.equals("/stop")) {
                    server.stop();
                    return;
                }
                if (!line.isEmpty()) server.runCommand(line);
            }
            server.tick();
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    /** The loader's part: each `main` entrypoint of each fabric.mod.json is created and initialized. */
    public static void loadMods() {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    }
}
