// Stand-in for the game's HolderLookup: the registries, here only the serialization context.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

public interface HolderLookup {
    class Provider {
        public <T> DynamicOps<T> createSerializationContext(DynamicOps<T> ops) {
            return ops;
        }
    }
}
