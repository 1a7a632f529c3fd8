// Stand-in for the game's BlockHitResult: a crosshair hit on a block, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;

    public BlockHitResult(Type type, BlockPos pos) {
        super(type);
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}
