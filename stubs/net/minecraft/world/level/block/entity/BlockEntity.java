// Stand-in for the game's BlockEntity: the data object of a block at a position in a level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;

    public BlockEntity(BlockPos pos) {
        this.worldPosition = pos.immutable();
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }
}
