// Stand-in for the game's Fluid: a fluid type and the block it places.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;

public class Fluid {
    private final FluidState defaultState;

    public Fluid(Block block) {
        this.defaultState = new FluidState(block.defaultBlockState());
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }
}
