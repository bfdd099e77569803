// Stand-in for Minecraft 1.21.1's PlayerManager (class_3324), not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) { this.server = server; }

    public List<class_3222> method_14571() { return players; }

    /** broadcast: to every player, and printed on the console. */
    public void method_43514(class_2561 message, boolean overlay) {
        players.forEach(p -> p.method_43496(message));
        server.print(message.toString());
    }
}
