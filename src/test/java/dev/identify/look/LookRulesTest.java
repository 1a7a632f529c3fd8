/*
 * Exercises the block readouts against test classes placed in the mods' packages. It covers the
 * per-mod lines, energy and fluid amounts found through Fabric's sided lookups, the throttled
 * fetch of server block data in single player, and comma grouping of numbers. The tests share
 * static state: registrations on EnergyStorage.SIDED and FluidStorage.SIDED stay after the test
 * that makes them, and the Minecraft singleton keeps the last single-player server set on it.
 * Block entities are placed with Level.setBlock and fetched back with getBlockEntity, because a
 * block entity with no level gives the compat readers nothing.
 */
package dev.identify.look;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.simibubi.create.content.contraptions.base.KineticTileEntity;

import mekanism.BareMachine;
import vectorwing.farmersdelight.SkilletBlockEntity;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import team.reborn.energy.api.EnergyStorage;

/** Jobs 3 to 6: mod lines, energy, fluids and the single-player refresh. */
class LookRulesTest {
    /**
     * Every placed block and every lookup here uses this position; the single-player test also
     * asks about the block one above it, to check that a second target waits.
     */
    static final BlockPos POS = new BlockPos(1, 2, 3);

    /**
     * Turns components into plain strings so lists compare by text, and passes null through so a
     * reader that returns nothing compares as null instead of throwing.
     */
    static List<String> strings(List<Component> lines) {
        return lines == null ? null : lines.stream().map(Component::getString).toList();
    }

    @Test
    void modLinesByProvider() {
        // The speed of -16 comes out as 16 rpm, so the line shows its magnitude; the 300 and 256
        // given with a true flag appear after it as an overstressed 300 / 256 su line.
        assertEquals(List.of("Speed: 16 rpm", "Overstressed: 300 / 256 su"),
                strings(ModLines.read(new KineticTileEntity(POS, -16, 256, 300, true))));
        // With zeros and the flag false only the speed line is left, and a zero speed is still
        // shown rather than dropped.
        assertEquals(List.of("Speed: 0 rpm"), strings(ModLines.read(new KineticTileEntity(POS, 0, 0, 0, false))));
        // The slots hold progress {10, 0, 30} of times {40, 0, 60}: 10/40 gives 25% and 30/60
        // gives 50%, the slot with time 0 gives no entry, and no heat line appears.
        assertEquals(List.of("Progress: 25% 50%"), strings(ModLines.read(new SkilletBlockEntity(POS))));
        // Missing members are skipped; vanilla and unknown block entities give nothing.
        assertNull(ModLines.read(new BareMachine(POS)));
        assertNull(ModLines.read(new BlockEntity(POS)));
    }

    @Test
    void energyAndFluidsThroughTheLookups() {
        Level level = new Level(Level.OVERWORLD);
        level.setBlock(POS, new Block("block.test.tank"), new Tank(POS));
        BlockEntity tank = level.getBlockEntity(POS);
        FluidVariant lava = FluidVariant.of(new Fluid(new Block("block.minecraft.lava")));
        // These registrations are keyed to Tank, a class only this test places, so other block
        // entities never match them even though they stay on the static lookups.
        EnergyStorage.SIDED.registerForBlockEntity((blockEntity, side) -> side == null ? null : new EnergyStorage() {
            public long getAmount() {
                return 1_500;
            }

            public long getCapacity() {
                return 20_000;
            }
        }, Tank.class);
        FluidStorage.SIDED.registerForBlockEntity((blockEntity, side) -> new Storage<>() {
            public Iterator<StorageView<FluidVariant>> iterator() {
                // Three views in droplets: lava 810 of 8100, an empty 1620 and an empty 80. At 81
                // droplets a millibucket they read as 10 of 100, 0 of 20, and under 1 mB, which is
                // the one dropped.
                return List.<StorageView<FluidVariant>>of(new View(lava, 810, 8100), new View(null, 0, 1620), new View(null, 0, 80)).iterator();
            }
        }, Tank.class);
        // Energy is offered on a side only, so the side-less query falls through to the directions.
        assertArrayEquals(new long[] {1_500, 20_000}, EnergyCompat.read(tank));
        // Droplets become mB; an empty tank keeps its capacity; one under 1 mB is left out.
        List<FluidTank> tanks = FluidCompat.read(tank);
        assertEquals(2, tanks.size());
        // The tank's name text is the key of the block the lava Fluid was built from.
        assertEquals(List.of("block.minecraft.lava", 10L, 100L), List.of(tanks.get(0).name().getString(), tanks.get(0).amount(), tanks.get(0).capacity()));
        // The empty view's resource is null, so its tank carries a null name and equals a
        // FluidTank built with null, 0 and 20.
        assertEquals(new FluidTank(null, 0, 20), tanks.get(1));
        // A block entity with no lookup, or with no level, gives nothing.
        level.setBlock(POS, new Block("block.test.plain"), new BlockEntity(POS));
        assertNull(EnergyCompat.read(level.getBlockEntity(POS)));
        assertNull(FluidCompat.read(level.getBlockEntity(POS)));
        assertNull(FluidCompat.read(new Tank(POS)));
    }

    @Test
    void singlePlayerRefresh() {
        // The client is a singleton, so the single-player server set below stays on it for later
        // tests.
        Minecraft mc = Minecraft.getInstance();
        IntegratedServer server = new IntegratedServer();
        ServerLevel serverLevel = new ServerLevel(Level.OVERWORLD);
        server.addLevel(serverLevel);
        Block stone = new Block("block.test.stone");
        serverLevel.setBlock(POS, stone, new BlockEntity(POS));
        Level client = new Level(Level.OVERWORLD);
        client.setBlock(POS, stone, null);
        AtomicInteger reads = new AtomicInteger();
        // Without a single-player server the call returns null and never runs the reader; the
        // count of 1 asserted later confirms no read happened here.
        mc.singleplayerServer = null;
        assertNull(ServerBlockData.get(client, POS, blockEntity -> reads.incrementAndGet()));
        mc.singleplayerServer = server;

        // The first call for a target only queues the read on the server and returns null, since
        // nothing has been read yet.
        assertNull(ServerBlockData.get(client, POS, blockEntity -> reads.incrementAndGet()));
        client.tick();
        // One request in flight: a second target waits until the first is read.
        assertNull(ServerBlockData.get(client, new BlockPos(1, 3, 3), blockEntity -> reads.incrementAndGet()));
        // Running the server's tasks performs the one queued read; reads is 1 because the second
        // target was never queued.
        server.runAllTasks();
        assertEquals(1, reads.get());
        // The value handed back is what the reader returned on the server, here the 1 from
        // incrementAndGet; asking again for the same target queues no new read, as the count is
        // still 1 after the loop.
        assertEquals(Integer.valueOf(1), ServerBlockData.<Integer>get(client, POS, blockEntity -> reads.incrementAndGet()));
        server.runAllTasks();
        // Ticks 1 to 9 after the request reuse the result; tick 10 reads again.
        for (int tick = 2; tick < 10; tick++) {
            client.tick();
            ServerBlockData.get(client, POS, blockEntity -> reads.incrementAndGet());
            server.runAllTasks();
        }
        assertEquals(1, reads.get());
        // This tick is the tenth since the request: the call still returns the old value 1, and
        // the new read runs only when the server's tasks run, taking reads to 2.
        client.tick();
        assertEquals(Integer.valueOf(1), ServerBlockData.<Integer>get(client, POS, blockEntity -> reads.incrementAndGet()));
        server.runAllTasks();
        assertEquals(2, reads.get());
        // A replaced block, another dimension or another position shows nothing of the old data.
        client.setBlock(POS, new Block("block.test.dirt"), null);
        assertNull(ServerBlockData.get(client, POS, blockEntity -> reads.incrementAndGet()));
        // A level with the nether key and the same stone at the same position still gets null, so
        // the data is tied to the dimension too.
        Level nether = new Level(new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "the_nether")));
        nether.setBlock(POS, stone, null);
        assertNull(ServerBlockData.get(nether, POS, blockEntity -> reads.incrementAndGet()));
    }

    @Test
    void numbersAreGroupedWhateverTheLocale() {
        assertEquals("12,345,678", BlockDetails.number(12_345_678));
        // The minus sign stays in front and grouping counts only the digits, giving -1,000.
        assertEquals("-1,000", BlockDetails.number(-1_000));
    }

    /**
     * A subclass of its own lets the energy and fluid providers be registered for it alone;
     * BlockApiLookup matches a block entity's class and superclasses, so the plain BlockEntity
     * placed later finds no provider.
     */
    static final class Tank extends BlockEntity {
        Tank(BlockPos pos) {
            super(pos);
        }
    }

    /**
     * The component names match StorageView's getters, so the record's accessors implement them; a
     * null resource is the blank case used for the empty views.
     */
    record View(FluidVariant getResource, long getAmount, long getCapacity) implements StorageView<FluidVariant> {
        public boolean isResourceBlank() {
            return getResource == null;
        }
    }
}
