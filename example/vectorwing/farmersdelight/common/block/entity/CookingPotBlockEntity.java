// Stand-in for Farmer's Delight's CookingPotBlockEntity, for the example: its cooking time, heat
// and item slots.
package vectorwing.farmersdelight.common.block.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Answers Container queries from the list given at construction, and isHeated returns the flag as
 * passed.
 */
public class CookingPotBlockEntity extends BlockEntity implements Container {
    private final int cookTime, cookTimeTotal;
    private final boolean heated;
    private final List<ItemStack> items;

    public CookingPotBlockEntity(BlockPos pos, int cookTime, int cookTimeTotal, boolean heated, List<ItemStack> items) {
        super(pos);
        this.cookTime = cookTime;
        this.cookTimeTotal = cookTimeTotal;
        this.heated = heated;
        this.items = items;
    }

    public boolean isHeated() {
        return heated;
    }

    @Override
    public int getContainerSize() {
        // The size counts empty slots too: the example pot's three-entry list has ItemStack.EMPTY
        // in the middle, so its size is 3.
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        // A slot is a list index, so anything outside 0 to size - 1 throws from List.get.
        return items.get(slot);
    }
}
