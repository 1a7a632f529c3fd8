/*
 * Builds the HUD box for the block under the crosshair from the block's name and any detail lines
 * from BlockDetails, then sizes the box to the widest line and centres it horizontally on a
 * Canvas.
 */
package dev.identify.hud;

import java.util.ArrayList;
import java.util.List;

import dev.identify.look.BlockDetails;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/** Draws the box of the looked-at block at the top centre of the screen. */
public final class IdentifyHudRenderer {
    private static final int PADDING = 4, LINE = 10, TOP = 4;
    private static final int BACKGROUND = 0xC0101010, NAME = 0xFFFFFFFF, DETAIL = 0xFFAAAAAA;

    private IdentifyHudRenderer() {}

    /** The block's name and its detail lines while the player looks at a block; nothing otherwise. */
    public static void render(Canvas canvas, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        // A MISS hit still carries a block position, so the type check is what stops a box from
        // being drawn when nothing is aimed at.
        if (mc.level == null || !(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        BlockPos pos = hit.getBlockPos();
        List<Component> lines = new ArrayList<>();
        lines.add(mc.level.getBlockState(pos).getBlock().getName());
        // Null until the block's data has been read, in which case only the name is drawn.
        List<Component> details = BlockDetails.lines(mc.level, pos);
        if (details != null) {
            lines.addAll(details);
        }
        int width = 0;
        for (Component line : lines) {
            width = Math.max(width, canvas.textWidth(line));
        }
        int x = (canvas.width() - width) / 2;
        canvas.box(x - PADDING, TOP, width + 2 * PADDING, lines.size() * LINE + 2 * PADDING, BACKGROUND);
        for (int i = 0; i < lines.size(); i++) {
            // The first line is the name in white; each later line is grey.
            canvas.text(lines.get(i), x, TOP + PADDING + i * LINE, i == 0 ? NAME : DETAIL);
        }
    }
}
