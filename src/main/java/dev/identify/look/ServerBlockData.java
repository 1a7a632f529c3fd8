package dev.identify.look;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Reads block entity data for the looked-at block on the integrated server. Only works in single
 * player; a target is refreshed at most once every {@link #REFRESH_TICKS} game ticks.
 */
final class ServerBlockData {
    private static final long REFRESH_TICKS = 10;

    /**
     * At most one server task is queued at a time.
     */
    private static final AtomicBoolean PENDING = new AtomicBoolean();
    /** Result of the last refresh, null when it produced nothing for the looked-at block. */
    private static volatile Snapshot latest;
    /**
     * Written only by the caller that wins the PENDING flag.
     */
    private static BlockPos requestedPos;
    private static ResourceKey<Level> requestedDimension;
    private static long requestedAt;

    private ServerBlockData() {}

    /** Blocking-free: kicks off a refresh for the looked-at block, returns the last result if it matches. */
    static <T> T get(Level level, BlockPos pos, Function<BlockEntity, T> reader) {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        // Null outside single player.
        if (server == null) return null;

        request(server, level, pos, reader);

        Snapshot current = latest;
        // The block is compared too, so a replaced block at the same position never shows the old
        // data.
        if (current == null || !current.pos().equals(pos)
                || !current.dimension().equals(level.dimension())
                || current.block() != level.getBlockState(pos).getBlock()) {
            // No result for this block yet; a pending refresh may provide one.
            return null;
        }
        // The cast assumes the stored value came from a reader returning T.
        return (T) current.value();
    }

    private static void request(MinecraftServer server, Level level, BlockPos pos, Function<BlockEntity, ?> reader) {
        long now = level.getGameTime();
        ResourceKey<Level> dimension = level.dimension();
        boolean sameTarget = pos.equals(requestedPos) && dimension.equals(requestedDimension);
        // With requestedAt 100, calls at ticks 100 to 109 skip and tick 110 refreshes. Time going
        // backwards forces a refresh.
        if (sameTarget && now >= requestedAt && now - requestedAt < REFRESH_TICKS) return;
        // A request made while one is in flight is dropped, not queued.
        if (!PENDING.compareAndSet(false, true)) return;

        // Immutable copy because the position is read on the server thread.
        BlockPos target = pos.immutable();
        requestedPos = target;
        requestedDimension = dimension;
        requestedAt = now;
        try {
            server.execute(() -> {
                try {
                    // Overwrites the previous result even if the target changed. get filters out
                    // mismatches.
                    latest = read(server, dimension, target, reader);
                } catch (RuntimeException | LinkageError e) {
                    latest = null;
                } finally {
                    // Always clears the flag so later refreshes are not blocked.
                    PENDING.set(false);
                }
            });
        } catch (RuntimeException | LinkageError ignored) {
            // Scheduling failed; let a later call try again.
            PENDING.set(false);
        }
    }

    /** Runs on the server thread, so the block entity can't change while it reads. */
    private static Snapshot read(MinecraftServer server, ResourceKey<Level> dimension, BlockPos pos, Function<BlockEntity, ?> reader) {
        // Resolved by dimension key, since the client's Level is not the server's.
        ServerLevel level = server.getLevel(dimension);
        if (level == null) return null;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null) return null;
        Object value = reader.apply(blockEntity);
        if (value == null) return null;
        return new Snapshot(dimension, pos, level.getBlockState(pos).getBlock(), value);
    }

    private record Snapshot(ResourceKey<Level> dimension, BlockPos pos, Block block, Object value) {}
}
