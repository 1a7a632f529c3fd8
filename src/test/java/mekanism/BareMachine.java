package mekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A Mekanism block entity lacking every member ModLines reads. */
public class BareMachine extends BlockEntity {
    public BareMachine(BlockPos pos) {
        super(pos);
    }
}
