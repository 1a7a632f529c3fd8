// A machine of a made-up mod, for the example: stored energy and two fluid tanks (one empty),
// offered through the energy and fluid lookups.
package example;

import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import team.reborn.energy.api.EnergyStorage;

final class Boiler extends BlockEntity implements EnergyStorage, Storage<FluidVariant> {
    private final long energy, energyCapacity;
    private final List<StorageView<FluidVariant>> tanks;

    Boiler(BlockPos pos, long energy, long energyCapacity, List<StorageView<FluidVariant>> tanks) {
        super(pos);
        this.energy = energy;
        this.energyCapacity = energyCapacity;
        this.tanks = tanks;
    }

    @Override
    public long getAmount() {
        return energy;
    }

    @Override
    public long getCapacity() {
        return energyCapacity;
    }

    @Override
    public Iterator<StorageView<FluidVariant>> iterator() {
        return tanks.iterator();
    }

    /** A tank, amounts in droplets; blank when it holds nothing. */
    record Tank(FluidVariant getResource, long getAmount, long getCapacity) implements StorageView<FluidVariant> {
        @Override
        public boolean isResourceBlank() {
            return getAmount == 0;
        }
    }
}
