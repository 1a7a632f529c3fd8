/*
 * Holds the kinetic values as package-private fields; unlike KineticBlockEntity, overStressed is
 * set by the caller instead of being computed from stress > capacity.
 */
package com.simibubi.create.content.contraptions.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Create's older kinetic class name, with the fields ModLines reads. */
public class KineticTileEntity extends BlockEntity {
    float speed, capacity, stress;
    boolean overStressed;

    public KineticTileEntity(BlockPos pos, float speed, float capacity, float stress, boolean overStressed) {
        super(pos);
        this.speed = speed;
        this.capacity = capacity;
        this.stress = stress;
        this.overStressed = overStressed;
    }
}
