/*
 * Looks up an energy storage for a block entity through a reflected block API lookup and returns
 * its stored amount and capacity as a two-element array. read() first calls load(), which resolves
 * the lookup object and three methods once under synchronization and caches them in static fields.
 * Any reflective or runtime failure while reading yields null.
 */
package dev.identify.look;

import java.lang.reflect.Method;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Reads stored energy and capacity from blocks that expose Team Reborn Energy's
 * {@code EnergyStorage} block lookup. The API is reached through reflection so it may be absent.
 */
final class EnergyCompat {
    private EnergyCompat() {}

    /** {stored, capacity} energy units, or null when no storage is found. */
    static long[] read(BlockEntity be) {
        var level = be.getLevel();
        if (level == null || !load()) return null;
        try {
            // A null side is tried first. If it finds nothing, each Direction is tried in
            // declaration order until one returns a storage.
            Object storage = find.invoke(LOOKUP, level, be.getBlockPos(), null);
            for (int i = 0; storage == null && i < Direction.values().length; i++) {
                storage = find.invoke(LOOKUP, level, be.getBlockPos(), Direction.values()[i]);
            }
            if (storage == null) return null;
            long capacity = (long) CAPACITY.invoke(storage);
            // Non-positive capacity counts as no storage, so a returned capacity is always
            // positive.
            if (capacity <= 0) return null;
            return new long[]{(long) AMOUNT.invoke(storage), capacity};
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    // Fabric/Team Reborn reflection cache, populated once.
    private static boolean loaded;
    private static Object LOOKUP;
    private static Method find, AMOUNT, CAPACITY;

    private static synchronized boolean load() {
        if (loaded) return LOOKUP != null;
        // This is set before resolving so that a failed attempt is never retried. Later calls
        // answer from whether LOOKUP was set.
        loaded = true;
        try {
            Class<?> storage = Class.forName("team.reborn.energy.api.EnergyStorage");
            Class<?> lookup = Class.forName("net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup");
            Object sided = storage.getField("SIDED").get(null);
            Method find = null;
            // The last public method named find with three parameters wins. If there is none, load
            // fails.
            for (Method candidate : lookup.getMethods()) {
                if (candidate.getName().equals("find") && candidate.getParameterCount() == 3) {
                    find = candidate;
                }
            }
            if (find == null) return false;
            Method amount = storage.getMethod("getAmount");
            Method capacity = storage.getMethod("getCapacity");
            EnergyCompat.find = find;
            AMOUNT = amount;
            CAPACITY = capacity;
            LOOKUP = sided;
            return LOOKUP != null;
        } catch (ReflectiveOperationException | LinkageError e) {
            return false;
        }
    }
}
