// Stand-in for the game's Block: a block type with a translatable name.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String descriptionId;
    private final BlockState defaultState = new BlockState(this);

    public Block(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
