// Stand-in for Fabric's FluidVariant: the fluid held by a storage view.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import net.minecraft.world.level.material.Fluid;

public final class FluidVariant {
    private final Fluid fluid;

    private FluidVariant(Fluid fluid) {
        this.fluid = fluid;
    }

    public static FluidVariant of(Fluid fluid) {
        return new FluidVariant(fluid);
    }

    public Fluid getFluid() {
        return fluid;
    }
}
