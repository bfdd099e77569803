// Stand-in for Minecraft 1.21.1's World (class_1937), not the game's code: blocks kept by position over flat
// terrain (the ground block below y = 64, air from 64 up), heights -64 to 320, one border.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    public static final class_5321<class_1937> field_25179 =
            class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "overworld"));
    private static final class_3610 NO_FLUID = new class_3610();

    public final boolean field_9236;
    private final class_5321<class_1937> key;
    private final MinecraftServer server;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final class_2784 border = new class_2784();

    public class_1937(class_5321<class_1937> key, MinecraftServer server, boolean isClient) {
        this.key = key;
        this.server = server;
        this.field_9236 = isClient;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) return state;
        return (pos.method_10264() < 64 ? class_2246.field_10340 : class_2246.field_10124).method_9564();
    }

    /**
     * Always true at any height, while Minecraft returns false outside the world's height or when
     * nothing changed.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        blocks.put(pos.method_10062(), state);
        return true;
    }

    public class_3610 method_8316(class_2338 pos) { return NO_FLUID; }
    public int method_31607() { return -64; }
    public int method_31605() { return 384; }

    /** One above the highest block of the column that is not air. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        // The heightmap type is ignored and any block that is not air counts, while Minecraft's
        // heightmaps can skip some.
        for (int y = method_31607() + method_31605() - 1; y >= method_31607(); y--) {
            if (!method_8320(new class_2338(x, y, z)).method_26215()) return y + 1;
        }
        return method_31607();
    }

    public void method_22350(class_2338 pos) {}

    public class_2338 method_43126() {
        return new class_2338(0, method_8624(class_2902.class_2903.field_13203, 0, 0), 0);
    }

    public class_5321<class_1937> method_27983() { return key; }
    public class_2784 method_8621() { return border; }
    public MinecraftServer method_8503() { return server; }
}
