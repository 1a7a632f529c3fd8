// Stand-in for the game's FluidState: here only the block state the fluid places.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public record FluidState(BlockState createLegacyBlock) {
}
