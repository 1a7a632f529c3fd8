// Stand-in for Team Reborn Energy's EnergyStorage: stored energy and capacity, and its sided block
// lookup.
package team.reborn.energy.api;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.minecraft.core.Direction;

public interface EnergyStorage {
    BlockApiLookup<EnergyStorage, Direction> SIDED = new BlockApiLookup<>();

    long getAmount();

    long getCapacity();
}
