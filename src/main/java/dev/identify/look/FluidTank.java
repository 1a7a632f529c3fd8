/*
 * One tank's name (null for a blank tank here), amount and capacity in millibuckets.
 */
package dev.identify.look;

import net.minecraft.network.chat.Component;

record FluidTank(Component name, long amount, long capacity) {}
