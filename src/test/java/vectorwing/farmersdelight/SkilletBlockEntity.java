package vectorwing.farmersdelight;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A Farmer's Delight block with per-slot cooking arrays and no heat method. */
public class SkilletBlockEntity extends BlockEntity {
    int[] cookingProgress = {10, 0, 30}, cookingTime = {40, 0, 60};

    public SkilletBlockEntity(BlockPos pos) {
        super(pos);
    }
}
