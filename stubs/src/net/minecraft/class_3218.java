// Stand-in for Minecraft 1.21.1's ServerWorld (class_3218), not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public boolean field_13957;
    private final List<class_3222> players = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key, server, false);
    }

    /** The players now in this world: the live list, which a change of world alters, as in the game. */
    public List<class_3222> method_18456() { return players; }
}
