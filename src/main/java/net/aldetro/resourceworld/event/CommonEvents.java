/*
 * Turns a frame of field_10205 blocks into a portal when a player uses a field_8884 item on or
 * near it. onUseBlock filters the event, and tryCreatePortal scans nearby candidate base corners.
 * At each base the X-axis frame check runs before the Z-axis one, and the first match is filled
 * with RESOURCE_PORTAL states before the search stops, so one use creates at most one portal.
 */
package net.aldetro.resourceworld.event;

import net.aldetro.resourceworld.registry.ModBlocks;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3965;

public class CommonEvents {

    public static void register() {
        UseBlockCallback.EVENT.register(CommonEvents::onUseBlock);
    }

    private static class_1269 onUseBlock(class_1657 player, class_1937 world,
                                         class_1268 hand, class_3965 hitResult) {
        // Each guard returns field_5811, the same result as when no frame is found; only a filled
        // portal returns field_5812.
        if (world.field_9236) return class_1269.field_5811;
        if (hand != class_1268.field_5808) return class_1269.field_5811;
        if (!player.method_5998(hand).method_31574(class_1802.field_8884)) {
            return class_1269.field_5811;
        }
        if (tryCreatePortal(world, hitResult.method_17777())) {
            player.method_6104(hand);
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    private static boolean tryCreatePortal(class_1937 level, class_2338 origin) {
        // Check every plausible base corner within ±4 blocks of the clicked position.
        for (int yOff = -4; yOff <= 4; yOff++) {
            // The window is 9 offsets per axis, 729 bases in all. Any frame block lies 0 to 3
            // blocks sideways and 0 to 4 up from its base, so clicking any block of a frame
            // reaches that base. When frames overlap, this loop order decides which one wins.
            for (int xOff = -4; xOff <= 4; xOff++) {
                for (int zOff = -4; zOff <= 4; zOff++) {
                    class_2338 base = origin.method_10069(xOff, yOff, zOff);
                    // X-axis frame: 4 wide × 5 tall, face normal along +Z
                    if (isPortalFrameX(level, base)) {
                        fillPortalX(level, base);
                        return true;
                    }
                    // Z-axis frame: 4 wide × 5 tall, face normal along +X
                    if (isPortalFrameZ(level, base)) {
                        fillPortalZ(level, base);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ── X-axis portal (normal facing −Z / +Z, i.e. walk north-south through it) ─

    private static boolean isPortalFrameX(class_1937 level, class_2338 base) {
        // 4 x 5 frame: bottom row + top row + left col + right col must be frame blocks
        for (int y = 0; y <= 4; y++) {
            // A base matches only if all 14 border positions hold field_10205 and all 6 interior
            // positions (x 1 to 2, y 1 to 3) pass method_26215; the first block that fails returns
            // false.
            for (int x = 0; x <= 3; x++) {
                class_2338 pos = base.method_10069(x, y, 0);
                boolean border = (y == 0 || y == 4 || x == 0 || x == 3);
                if (border) {
                    if (!level.method_8320(pos).method_27852(class_2246.field_10205)) return false;
                } else {
                    // interior must be air
                    if (!level.method_8320(pos).method_26215()) return false;
                }
            }
        }
        return true;
    }

    private static void fillPortalX(class_1937 level, class_2338 base) {
        // The axis property field_12529 is set to field_11048 here and to field_11051 in
        // fillPortalZ, so the placed state follows the frame's orientation.
        class_2680 state = ModBlocks.RESOURCE_PORTAL.method_9564()
                .method_11657(class_2741.field_12529, class_2350.class_2351.field_11048);
        // Fills exactly the six interior positions that isPortalFrameX checked and leaves the
        // frame itself untouched, passing flag 3 to method_8652 for each block.
        for (int y = 1; y <= 3; y++)
            for (int x = 1; x <= 2; x++)
                level.method_8652(base.method_10069(x, y, 0), state, 3);
    }

    // ── Z-axis portal (normal facing −X / +X, i.e. walk east-west through it) ──

    private static boolean isPortalFrameZ(class_1937 level, class_2338 base) {
        // Same check as isPortalFrameX, with the frame's width along z instead of x.
        for (int y = 0; y <= 4; y++) {
            for (int z = 0; z <= 3; z++) {
                class_2338 pos = base.method_10069(0, y, z);
                boolean border = (y == 0 || y == 4 || z == 0 || z == 3);
                if (border) {
                    if (!level.method_8320(pos).method_27852(class_2246.field_10205)) return false;
                } else {
                    if (!level.method_8320(pos).method_26215()) return false;
                }
            }
        }
        return true;
    }

    private static void fillPortalZ(class_1937 level, class_2338 base) {
        class_2680 state = ModBlocks.RESOURCE_PORTAL.method_9564()
                .method_11657(class_2741.field_12529, class_2350.class_2351.field_11051);
        for (int y = 1; y <= 3; y++)
            for (int z = 1; z <= 2; z++)
                level.method_8652(base.method_10069(0, y, z), state, 3);
    }
}
