/*
 * Finds a fluid storage for a block entity through a reflected block API lookup and turns each of
 * its views into a FluidTank, with amounts in millibuckets. load() resolves the lookup, the
 * storage and view methods, and an optional fluid-name method once, then caches them in static
 * fields. read() walks the storage through a plain iterator(). If only the context-taking form
 * exists, it uses an iterator opened inside an outer transaction that is closed afterwards.
 * collect() converts each view and name() picks its display name. Any failure yields null, and so
 * does a storage with no usable tanks.
 */
package dev.identify.look;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;

/**
 * Reads per-tank fill levels, in millibuckets, from blocks that expose Fabric's {@code FluidStorage}
 * block lookup. Supports both the {@code iterator()} and the transaction-based
 * {@code iterator(TransactionContext)} forms of {@code Storage} via reflection, so it is safe when
 * those optional APIs are absent.
 */
final class FluidCompat {
    /**
     * Droplets per millibucket. Integer division truncates, so 40,500 droplets become 500 mB and
     * 80 droplets become 0.
     */
    private static final long DROPLETS_PER_MB = 81L;

    private FluidCompat() {}

    static List<FluidTank> read(BlockEntity be) {
        var level = be.getLevel();
        if (level == null || !load()) return null;
        try {
            // The unsided query goes first, then each Direction in order until a storage is found.
            Object storage = find.invoke(LOOKUP, level, be.getBlockPos(), null);
            for (int i = 0; storage == null && i < Direction.values().length; i++) {
                storage = find.invoke(LOOKUP, level, be.getBlockPos(), Direction.values()[i]);
            }
            if (storage == null) return null;

            List<FluidTank> tanks = new ArrayList<>(2);
            if (ITERATOR != null) {
                collect((Iterator<?>) ITERATOR.invoke(storage), tanks);
            } else {
                // The transaction exists only to satisfy the iterator(TransactionContext)
                // signature. Try-with-resources closes it after collection, and nothing here
                // commits it.
                try (@SuppressWarnings("resource") AutoCloseable tx =
                        (AutoCloseable) OPEN_OUTER.invoke(null)) {
                    collect((Iterator<?>) CONTEXT_ITERATOR.invoke(storage, tx), tanks);
                }
            }
            // An empty list is reported as null, so a non-null result always holds at least one
            // tank.
            return tanks.isEmpty() ? null : tanks;
        } catch (Exception e) {
            return null;
        }
    }

    private static void collect(Iterator<?> it, List<FluidTank> tanks) throws ReflectiveOperationException {
        while (it.hasNext()) {
            Object view = it.next();
            long capacity = (long) CAPACITY.invoke(view) / DROPLETS_PER_MB;
            // A view whose capacity truncates to 0 mB is skipped, which includes any capacity
            // under 81 droplets.
            if (capacity <= 0) continue;
            // A blank view becomes an unnamed tank with amount 0 and its capacity kept.
            if ((boolean) BLANK.invoke(view)) {
                tanks.add(new FluidTank(null, 0, capacity));
            } else {
                tanks.add(new FluidTank(name(RESOURCE.invoke(view)), (long) AMOUNT.invoke(view) / DROPLETS_PER_MB, capacity));
            }
        }
    }

    /** FluidVariantAttributes.getName(variant) when available, else the block for that fluid. */
    private static Component name(Object variant) throws ReflectiveOperationException {
        if (NAME != null) {
            try {
                return ((Component) NAME.invoke(null, variant)).copy();
            } catch (ReflectiveOperationException | RuntimeException e) {
                // After one failure NAME is cleared, so every later call goes straight to the
                // block-name fallback.
                NAME = null; // fall back from now on
            }
        }
        Fluid fluid = (Fluid) FLUID.invoke(variant);
        // The fallback name is that of the block placed by the fluid's default state.
        return fluid.defaultFluidState().createLegacyBlock().getBlock().getName().copy();
    }

    // Fabric Transfer reflection cache, populated once. Exactly one of the iterator paths resolves.
    private static boolean loaded;
    private static Object LOOKUP;
    private static Method find, ITERATOR, CONTEXT_ITERATOR, OPEN_OUTER,
            RESOURCE, AMOUNT, CAPACITY, BLANK, FLUID, NAME;

    private static synchronized boolean load() {
        if (loaded) return LOOKUP != null;
        loaded = true;
        try {
            Class<?> fluidStorage = Class.forName("net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage");
            Class<?> lookup = Class.forName("net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup");
            Class<?> storage = Class.forName("net.fabricmc.fabric.api.transfer.v1.storage.Storage");
            Class<?> storageView = Class.forName("net.fabricmc.fabric.api.transfer.v1.storage.StorageView");
            Class<?> fluidVariant = Class.forName("net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant");

            Object sided = fluidStorage.getField("SIDED").get(null);
            Method find = null;
            for (Method candidate : lookup.getMethods()) {
                if (candidate.getName().equals("find") && candidate.getParameterCount() == 3) {
                    find = candidate;
                }
            }

            // Only one iterator path is filled in. It is iterator() if Storage declares it,
            // otherwise the context form plus Transaction.openOuter. If the context form is also
            // missing, its exception ends load with false.
            Method iterator = null, contextIterator = null, openOuter = null;
            try {
                iterator = storage.getMethod("iterator");
            } catch (NoSuchMethodException notCurrentApi) {
                Class<?> txContext = Class.forName("net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext");
                contextIterator = storage.getMethod("iterator", txContext);
                openOuter = Class.forName("net.fabricmc.fabric.api.transfer.v1.transaction.Transaction")
                        .getMethod("openOuter");
            }

            Method fluidName = null;
            try {
                Class<?> attrs = Class.forName("net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariantAttributes");
                fluidName = attrs.getMethod("getName", fluidVariant);
            } catch (ReflectiveOperationException | LinkageError ignored) {
                // Without FluidVariantAttributes, name() falls back to the fluid's block.
            }

            Method resource = storageView.getMethod("getResource");
            Method amount = storageView.getMethod("getAmount");
            Method capacity = storageView.getMethod("getCapacity");
            Method blank = storageView.getMethod("isResourceBlank");
            Method fluid = fluidVariant.getMethod("getFluid");

            // Every required method is resolved before this check, so a missing view or variant
            // method makes load fail through the catch.
            if (find == null) return false;
            FluidCompat.find = find;
            ITERATOR = iterator;
            CONTEXT_ITERATOR = contextIterator;
            OPEN_OUTER = openOuter;
            RESOURCE = resource;
            AMOUNT = amount;
            CAPACITY = capacity;
            BLANK = blank;
            FLUID = fluid;
            NAME = fluidName;
            // LOOKUP is assigned last, and read() only proceeds once load() reports it non-null.
            LOOKUP = sided;
            return LOOKUP != null;
        } catch (ReflectiveOperationException | LinkageError e) {
            return false;
        }
    }
}
