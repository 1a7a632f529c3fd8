package dev.identify.look;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dev.identify.Texts;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** The status lines of a block: other mods' lines, stored energy and fluid tanks. */
public final class BlockDetails {
    private BlockDetails() {}

    /** The lines of the block at {@code pos}, read on the single-player server; null when there are none yet. */
    public static List<Component> lines(Level level, BlockPos pos) {
        return ServerBlockData.get(level, pos, BlockDetails::read);
    }

    /** Digits grouped by commas whatever the language, e.g. 12,345. */
    static String number(long value) {
        return String.format(Locale.ROOT, "%,d", value);
    }

    private static List<Component> read(BlockEntity blockEntity) {
        List<Component> lines = new ArrayList<>();
        List<Component> modLines = ModLines.read(blockEntity);
        if (modLines != null) {
            lines.addAll(modLines);
        }
        long[] energy = EnergyCompat.read(blockEntity);
        if (energy != null) {
            lines.add(Texts.translatable("identify.energy", number(energy[0]), number(energy[1])));
        }
        List<FluidTank> tanks = FluidCompat.read(blockEntity);
        for (FluidTank tank : tanks == null ? List.<FluidTank>of() : tanks) {
            lines.add(tank.name() == null
                    ? Texts.translatable("identify.fluid.empty", number(tank.capacity()))
                    : Texts.translatable("identify.fluid", tank.name(), number(tank.amount()), number(tank.capacity())));
        }
        return lines.isEmpty() ? null : lines;
    }
}
