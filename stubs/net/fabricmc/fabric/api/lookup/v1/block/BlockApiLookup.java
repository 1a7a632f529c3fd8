// Stand-in for Fabric's BlockApiLookup: finds an API object for the block entity at a position,
// through providers registered for block entity classes.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class BlockApiLookup<A, C> {
    private final Map<Class<?>, BiFunction<BlockEntity, C, A>> providers = new ConcurrentHashMap<>();

    public void registerForBlockEntity(BiFunction<BlockEntity, C, A> provider, Class<? extends BlockEntity> type) {
        providers.put(type, provider);
    }

    public A find(Level level, BlockPos pos, C context) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Providers here are matched by the block entity's class and its superclasses, while
        // Fabric matches them by block or block entity type.
        for (Class<?> type = blockEntity == null ? null : blockEntity.getClass(); type != null; type = type.getSuperclass()) {
            BiFunction<BlockEntity, C, A> provider = providers.get(type);
            if (provider != null) {
                return provider.apply(blockEntity, context);
            }
        }
        return null;
    }
}
