/*
 * Stores one timestamp per player in a shared static map; callers set it after an action and then
 * ask how many whole seconds remain of a cooldown length they pass in.
 */
package net.aldetro.resourceworld.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CooldownTracker {

    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();

    public static int getRemaining(UUID playerId, int cooldownSeconds) {
        Long lastUsed = COOLDOWNS.get(playerId);
        if (lastUsed == null) {
            return 0;
        }
        // Elapsed time is truncated to whole seconds. For example, a 10 s cooldown with 2500 ms
        // elapsed gives 10 − 2 = 8. A player with no entry gets 0.
        long elapsedSeconds = (System.currentTimeMillis() - lastUsed) / 1000L;
        return (int) Math.max(0L, cooldownSeconds - elapsedSeconds);
    }

    public static boolean isOnCooldown(UUID playerId, int cooldownSeconds) {
        return getRemaining(playerId, cooldownSeconds) > 0;
    }

    public static void setCooldown(UUID playerId) {
        COOLDOWNS.put(playerId, System.currentTimeMillis());
    }

    public static void clearCooldown(UUID playerId) {
        COOLDOWNS.remove(playerId);
    }
}
