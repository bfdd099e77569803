/*
 * Moves an entity between two levels through paired portals. It normalizes the entered portal and
 * follows a stored link; failing that, it searches for a portal near the same coordinates in the
 * target level, and failing that, it builds one if allowed, recording each new pairing with
 * PortalLinkManager. The landing spot beside the target portal is then checked for solid floor and
 * free space. The search widens outward and can end in a small built platform when settings allow.
 * Radii and the platform switch come from SettingsHolder, and getPortalRight/getPortalFront fix
 * the orientation used by every placement and landing step.
 */
package net.aldetro.resourceworld.util;

import net.aldetro.resourceworld.config.SettingsHolder;
import net.aldetro.resourceworld.registry.ModBlocks;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_5454;

public class TeleportUtil {

    public static void teleportViaLinkedPortal(
            class_1297 entity,
            class_3218 current,
            class_3218 target,
            class_2338 portalPos,
            class_2350.class_2351 fallbackAxis,
            boolean autoCreate
    ) {
        // The target is searched at the same x, y, z as the entered block, and that chunk is
        // requested before any block reads there.
        class_2338 approximateTarget = new class_2338(portalPos.method_10263(), portalPos.method_10264(), portalPos.method_10260());
        prepareChunk(target, approximateTarget);

        // Normalizing first makes the link key identical whichever block of the portal the entity
        // touched.
        class_2338 currentPortalBase = PortalLinkManager.normalizePortalInterior(current, portalPos);
        class_2338 targetPortalBase = PortalLinkManager.getLinkedPortal(current, currentPortalBase, target);
        if (targetPortalBase == null) {
            // A portal found this way is linked at once, so the next trip uses the stored pair
            // instead of scanning again.
            targetPortalBase = findExistingPortal(target, approximateTarget);
            if (targetPortalBase != null) PortalLinkManager.link(current, currentPortalBase, target, targetPortalBase);
        }
        if (targetPortalBase == null && autoCreate) {
            // createPortal returns a normalized interior position, so the stored key matches later
            // lookups from any block of the new portal.
            targetPortalBase = createPortal(target, approximateTarget, fallbackAxis);
            PortalLinkManager.link(current, currentPortalBase, target, targetPortalBase);
        }

        class_2338 spawnPos;
        // targetPortalBase is still null only when there is no link, no nearby portal and
        // autoCreate is false. The entity then lands near the configured spawn position.
        if (targetPortalBase != null) {
            class_2680 portalState = target.method_8320(targetPortalBase);
            class_2350.class_2351 targetAxis = portalState.method_28498(class_2741.field_12529)
                    ? portalState.method_11654(class_2741.field_12529)
                    : fallbackAxis;
            class_2350 right = getPortalRight(targetAxis);
            class_2350 front = getPortalFront(targetAxis);
            // The preferred feet position is one step right of the lowest-left interior block (the
            // second interior column), one step to the front and one up. findSafeLanding may move
            // it from there.
            spawnPos = findSafeLanding(target, targetPortalBase.method_10093(right).method_10093(front).method_10086(1), targetAxis);
        } else {
            spawnPos = findSafeLanding(target, SettingsHolder.get().getSpawnPos(target.method_8503()), fallbackAxis);
        }
        prepareChunk(target, spawnPos);

        // Adding 0.5 places the entity at the centre of the block column.
        class_243 portalTarget = new class_243(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5);
        // The final argument is a callback that does nothing on arrival.
        entity.method_5731(new class_5454(
                target,
                portalTarget,
                class_243.field_1353,
                entity.method_36454(),
                entity.method_36455(),
                e -> {}
        ));
    }

    /**
     * Scans (2r+1)² columns from the bottom up, for example 1089 columns for r = 16. It returns
     * the normalized base nearest the center by method_10262, or null if none is found. A strict <
     * keeps the first of equal distances, meaning the lower x, then the lower z.
     */
    public static class_2338 findExistingPortal(class_3218 level, class_2338 center) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        class_2338 closest = null;
        double closestDist = Double.MAX_VALUE;
        int r = SettingsHolder.get().portalSearchRadius;
        // topY is exclusive: minimum build height plus level height.
        int topY = level.method_31607() + level.method_31605();
        for (int x = center.method_10263() - r; x <= center.method_10263() + r; x++) {
            for (int z = center.method_10260() - r; z <= center.method_10260() + r; z++) {
                // Only the lowest portal block in each column is considered
                for (int y = level.method_31607(); y < topY; y++) {
                    pos.method_10103(x, y, z);
                    if (!level.method_8320(pos).method_27852(ModBlocks.RESOURCE_PORTAL)) continue;
                    class_2338 normalized = PortalLinkManager.normalizePortalInterior(level, pos.method_10062());
                    double dist = center.method_10262(normalized);
                    if (dist < closestDist) {
                        closestDist = dist;
                        closest = normalized;
                    }
                    break;
                }
            }
        }
        return closest;
    }

    /**
     * The nearest existing portal within the search radius is reused before anything is built.
     * Otherwise it picks a base, empties the surrounding box and places the frame.
     */
    public static class_2338 createPortal(class_3218 level, class_2338 approx, class_2350.class_2351 fallbackAxis) {
        class_2338 existing = findExistingPortal(level, approx);
        if (existing != null) return existing;

        int x = approx.method_10263();
        int z = approx.method_10260();
        // Only field_11048 and field_11051 are kept; any other axis falls back to field_11048.
        class_2350.class_2351 axis = (fallbackAxis == class_2350.class_2351.field_11048 || fallbackAxis == class_2350.class_2351.field_11051) ? fallbackAxis : class_2350.class_2351.field_11048;
        class_2350 right = getPortalRight(axis);

        class_2338 base = findPortalBase(level, x, z, axis);
        clearArea(level, base, axis);

        // 4 wide, 5 high frame with a 2x3 portal interior
        for (int dy = 0; dy < 5; dy++) {
            for (int dx = 0; dx < 4; dx++) {
                class_2338 pos = base.method_10079(right, dx).method_10086(dy);
                boolean border = dx == 0 || dx == 3 || dy == 0 || dy == 4;
                // Interior blocks carry the axis property so normalizePortalInterior and
                // teleportViaLinkedPortal can read the orientation back later.
                if (border) level.method_8652(pos, class_2246.field_10205.method_9564(), 3);
                else level.method_8652(pos, ModBlocks.RESOURCE_PORTAL.method_9564().method_11657(class_2741.field_12529, axis), 3);
            }
        }
        // Base plus one right and one up is the lowest-left interior block, the same position
        // normalizePortalInterior yields.
        class_2338 interior = base.method_10079(right, 1).method_10086(1);
        // The result is discarded. The call matters only because, when no safe spot is found and
        // portalBuildLandingPlatform is on, it builds the platform now.
        findSafeLanding(level, interior.method_10093(right).method_10093(getPortalFront(axis)).method_10086(1), axis);
        return interior;
    }

    /**
     * Candidates lie on square rings in steps of 4. Ring 0 is (x, z) alone; ring 4 tests dx, dz in
     * {−4, 0, 4} minus the centre, which is 8 columns. This continues up to portalPlacementRadius,
     * and the first usable column wins.
     */
    private static class_2338 findPortalBase(class_3218 level, int x, int z, class_2350.class_2351 axis) {
        int r = SettingsHolder.get().portalPlacementRadius;
        for (int ring = 0; ring <= r; ring += 4) {
            for (int dx = -ring; dx <= ring; dx += 4) {
                for (int dz = -ring; dz <= ring; dz += 4) {
                    if (ring > 0 && Math.abs(dx) != ring && Math.abs(dz) != ring) continue;
                    class_2338 candidate = surfacePortalBase(level, x + dx, z + dz);
                    if (isPortalBaseUsable(level, candidate, axis)) return candidate;
                }
            }
        }
        class_2338 fallback = surfacePortalBase(level, x, z);
        // If nothing is usable, the surface at (x, z) is used. If that sits within 6 of the
        // minimum build height, a fixed y of minimum + 10 is used instead.
        if (fallback.method_10264() <= level.method_31607() + 6) return new class_2338(x, level.method_31607() + 10, z);
        return fallback;
    }

    private static class_2338 surfacePortalBase(class_3218 level, int x, int z) {
        // y comes from the level's heightmap of type field_13203 at this column.
        int y = level.method_8624(class_2902.class_2903.field_13203, x, z);
        return new class_2338(x, y, z);
    }

    private static boolean isPortalBaseUsable(class_3218 level, class_2338 base, class_2350.class_2351 axis) {
        int topY = level.method_31607() + level.method_31605();
        // The base must be more than 6 above the bottom and leave the 7 rows clearArea empties
        // below the top. With bottom −64 and height 384 (top 320), y from −57 to 312 passes.
        if (base.method_10264() <= level.method_31607() + 6 || base.method_10264() + 7 >= topY) return false;
        class_2350 right = getPortalRight(axis);
        class_2350 front = getPortalFront(axis);
        for (int dx = -1; dx <= 4; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                class_2338 floor = base.method_10079(right, dx).method_10079(front, dz).method_10074();
                // The base is accepted as soon as any one floor block under the 6×3 footprint (dx
                // −1..4, dz −1..1) has no fluid and passes method_26212.
                if (level.method_8316(floor).method_15769() && level.method_8320(floor).method_26212(level, floor)) return true;
            }
        }
        return false;
    }

    private static void clearArea(class_3218 level, class_2338 base, class_2350.class_2351 axis) {
        class_2350 right = getPortalRight(axis);
        class_2350 front = getPortalFront(axis);
        // The box spans 6 wide, 3 deep and 7 high around the frame (dx 0..3, dy 0..4): one spare
        // column on each side, one row front and back, and two rows above. Positions where
        // method_26215 is already true are not rewritten.
        for (int dy = 0; dy < 7; dy++) {
            for (int dx = -1; dx <= 4; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    class_2338 p = base.method_10079(right, dx).method_10079(front, dz).method_10086(dy);
                    if (!level.method_8320(p).method_26215()) level.method_8652(p, class_2246.field_10124.method_9564(), 3);
                }
            }
        }
    }

    private static class_2338 findSafeLanding(class_3218 level, class_2338 preferred, class_2350.class_2351 axis) {
        if (isSafeLanding(level, preferred)) return preferred;
        int r = SettingsHolder.get().portalSafeLandingRadius;
        // Rings grow outward from the preferred column itself (radius 0), and each ring tries y
        // offsets from −2 up to +2 before moving on.
        for (int radius = 0; radius <= r; radius++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Only cells on the ring's edge are tried; for radius 2 that is 16 of the
                        // 25 cells. Radius 0 re-tests the preferred column at each dy.
                        if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                        class_2338 candidate = preferred.method_10069(dx, dy, dz);
                        if (isSafeLanding(level, candidate)) return candidate;
                    }
                }
            }
        }
        // When the search fails and platform building is off, preferred is returned unchecked.
        if (SettingsHolder.get().portalBuildLandingPlatform) return createLandingPlatform(level, preferred, axis);
        return preferred;
    }

    private static boolean isSafeLanding(class_3218 level, class_2338 feet) {
        int topY = level.method_31607() + level.method_31605();
        // Rejects feet at or below the bottom and heads at or above the top, so feet, head and
        // floor reads stay in range.
        if (feet.method_10264() <= level.method_31607() || feet.method_10264() + 1 >= topY) return false;
        class_2338 floor = feet.method_10074();
        // Both the feet and head positions need no fluid and method_26215 true, and the floor must
        // pass method_26212.
        return level.method_8316(feet).method_15769() && level.method_8316(feet.method_10084()).method_15769()
                && level.method_8320(feet).method_26215() && level.method_8320(feet.method_10084()).method_26215()
                && level.method_8320(floor).method_26212(level, floor);
    }

    private static class_2338 createLandingPlatform(class_3218 level, class_2338 preferred, class_2350.class_2351 axis) {
        // Clamps feet y between bottom + 2 and top − 3. With bottom −64 and height 384 that is −62
        // to 317, so the floor and head rows stay inside the level.
        int y = Math.max(level.method_31607() + 2, Math.min(preferred.method_10264(), level.method_31607() + level.method_31605() - 3));
        class_2338 feet = new class_2338(preferred.method_10263(), y, preferred.method_10260());
        class_2350 right = getPortalRight(axis);
        class_2350 front = getPortalFront(axis);
        // Builds a 3×3 floor under the feet, oriented by the portal axis, and rewrites the two
        // rows above each floor cell as headroom.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                class_2338 floor = feet.method_10079(right, dx).method_10079(front, dz).method_10074();
                level.method_8652(floor, class_2246.field_10205.method_9564(), 3);
                level.method_8652(floor.method_10084(), class_2246.field_10124.method_9564(), 3);
                level.method_8652(floor.method_10086(2), class_2246.field_10124.method_9564(), 3);
            }
        }
        return feet;
    }

    private static void prepareChunk(class_3218 level, class_2338 pos) {
        // Both call sites request the chunk before reading blocks there or sending the entity to
        // it.
        level.method_22350(pos);
    }

    /**
     * Must choose the same direction as PortalLinkManager.normalizePortalInterior, or built and
     * normalized bases would differ.
     */
    private static class_2350 getPortalRight(class_2350.class_2351 axis) {
        return axis == class_2350.class_2351.field_11048 ? class_2350.field_11034 : class_2350.field_11035;
    }

    /**
     * For each axis, front is the direction the other axis uses as right.
     */
    private static class_2350 getPortalFront(class_2350.class_2351 axis) {
        return axis == class_2350.class_2351.field_11048 ? class_2350.field_11035 : class_2350.field_11034;
    }
}
