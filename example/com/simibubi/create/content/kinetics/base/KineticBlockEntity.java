// Stand-in for Create's KineticBlockEntity, for the example: only the fields the HUD reads.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class KineticBlockEntity extends BlockEntity {
    protected float speed, capacity, stress;
    protected boolean overStressed;

    public KineticBlockEntity(BlockPos pos, float speed, float capacity, float stress) {
        super(pos);
        this.speed = speed;
        this.capacity = capacity;
        this.stress = stress;
        this.overStressed = stress > capacity;
    }
}
