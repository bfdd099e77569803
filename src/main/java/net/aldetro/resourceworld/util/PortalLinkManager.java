/*
 * Keeps two-way links between portal positions in different dimensions, stored in one JSON file
 * under the server's path and read once per server instance into a static cache. Callers first
 * normalize any portal block to its lowest, left-most interior block, so every block of a portal
 * maps to one key. link writes an entry in both directions, while getLinkedPortal reads one
 * direction and discards an entry whose target no longer holds a portal block. Every change
 * rewrites the whole file.
 */
package net.aldetro.resourceworld.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.aldetro.resourceworld.ResourceWorldMod;
import net.aldetro.resourceworld.registry.ModBlocks;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Stores linked Resource World/main portal pairs.
 *
 * The links are kept in a small JSON save file, so walking back through a
 * Resource World portal returns to the same main-world portal.
 */
public class PortalLinkManager {

    private static final String FILE = "resourceworld_portal_links.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The cache and the server it was read for are shared by all calls. load compares the server
     * by identity, so a different server instance forces a fresh read.
     */
    private static PortalLinkData cache;
    private static MinecraftServer cacheServer;

    private static class PortalLinkData {
        /**
         * Keys come from key(); each value points at the partner portal.
         */
        Map<String, PortalRef> links = new HashMap<>();
    }

    public static class PortalRef {
        String dimension;
        int x, y, z;

        PortalRef() {}

        PortalRef(class_3218 level, class_2338 pos) {
            // The dimension is stored as identifier text so getLinkedPortal can compare it with
            // the target level's identifier string.
            this.dimension = level.method_27983().method_29177().toString();
            this.x = pos.method_10263();
            this.y = pos.method_10264();
            this.z = pos.method_10260();
        }

        class_2338 pos() {
            return new class_2338(x, y, z);
        }
    }

    public static class_2338 getLinkedPortal(class_3218 currentLevel, class_2338 currentPortal, class_3218 targetLevel) {
        PortalLinkData data = load(currentLevel.method_8503());
        PortalRef ref = data.links.get(key(currentLevel, currentPortal));
        // Returns null when no link exists or the stored partner lies in a different dimension
        // than the requested target.
        if (ref == null || !ref.dimension.equals(targetLevel.method_27983().method_29177().toString())) return null;
        class_2338 targetPortal = ref.pos();
        // Drop links whose target portal no longer exists
        if (!targetLevel.method_8320(targetPortal).method_27852(ModBlocks.RESOURCE_PORTAL)) {
            // Only this direction's entry is removed; the partner's entry pointing back stays in
            // the map.
            data.links.remove(key(currentLevel, currentPortal));
            save(currentLevel.method_8503(), data);
            return null;
        }
        return targetPortal;
    }

    public static void link(class_3218 firstLevel, class_2338 firstPortal, class_3218 secondLevel, class_2338 secondPortal) {
        PortalLinkData data = load(firstLevel.method_8503());
        // Each put replaces any earlier link for that key. An older partner's reverse entry is
        // left as it was.
        data.links.put(key(firstLevel, firstPortal), new PortalRef(secondLevel, secondPortal));
        data.links.put(key(secondLevel, secondPortal), new PortalRef(firstLevel, firstPortal));
        save(firstLevel.method_8503(), data);
    }

    public static class_2338 normalizePortalInterior(class_3218 level, class_2338 portalPos) {
        class_2680 state = level.method_8320(portalPos);
        // A block without the axis property falls back to field_11048. The right direction chosen
        // here matches TeleportUtil.getPortalRight, so createPortal's returned position (base plus
        // one step right and one up) is already normalized.
        class_2350.class_2351 axis = state.method_28498(class_2741.field_12529)
                ? state.method_11654(class_2741.field_12529)
                : class_2350.class_2351.field_11048;
        class_2350 right = axis == class_2350.class_2351.field_11048 ? class_2350.field_11034 : class_2350.field_11035;
        class_2338 p = portalPos;
        // Walk down and then left to the lowest, left-most portal block
        while (level.method_8320(p.method_10074()).method_27852(ModBlocks.RESOURCE_PORTAL)) p = p.method_10074();
        while (level.method_8320(p.method_10079(right, -1)).method_27852(ModBlocks.RESOURCE_PORTAL)) p = p.method_10079(right, -1);
        return p;
    }

    private static String key(class_3218 level, class_2338 portalPos) {
        // For a portal base at x 10, y 64, z −3, the key is the dimension identifier followed by
        // "|10,64,-3".
        return level.method_27983().method_29177() + "|" + portalPos.method_10263() + "," + portalPos.method_10264() + "," + portalPos.method_10260();
    }

    private static PortalLinkData load(MinecraftServer server) {
        if (cache != null && cacheServer == server) return cache;
        cacheServer = server;
        File file = server.method_3831().resolve(FILE).toFile();
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                PortalLinkData loaded = GSON.fromJson(reader, PortalLinkData.class);
                // A file that parses to null or has no links map falls through to an empty store.
                // So does a read failure, after it is logged.
                if (loaded != null && loaded.links != null) {
                    cache = loaded;
                    return cache;
                }
            } catch (Exception e) {
                ResourceWorldMod.LOGGER.error("Failed to load Resource World portal links", e);
            }
        }
        cache = new PortalLinkData();
        return cache;
    }

    private static void save(MinecraftServer server, PortalLinkData data) {
        File file = server.method_3831().resolve(FILE).toFile();
        // The whole map is rewritten each time. A write failure is only logged, so the in-memory
        // cache keeps the change while the file does not.
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(data, writer);
        } catch (IOException e) {
            ResourceWorldMod.LOGGER.error("Failed to save Resource World portal links", e);
        }
    }
}
