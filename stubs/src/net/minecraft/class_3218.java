// Stand-in for Minecraft 1.21.1's ServerWorld (class_3218), not the game's code.
package net.minecraft;

import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public boolean field_13957;

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key, server, false);
    }

    /** The server's players now in this world. */
    public List<class_3222> method_18456() {
        return method_8503().method_3760().method_14571().stream().filter(p -> p.method_37908() == this).toList();
    }
}
