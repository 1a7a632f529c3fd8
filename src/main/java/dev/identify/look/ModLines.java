/*
 * Builds extra status lines for block entities whose classes come from outside the base game,
 * reading their state only through reflection. read picks one provider by the entity's class name
 * prefix or by an ancestor class name. That provider appends translated Components to a shared
 * list, and any reflective, runtime or linkage failure stops the read while keeping the lines
 * already added. Every field and method lookup goes through one static concurrent cache keyed by
 * class and member name, which also records misses, so a hasField or hasMethod probe followed by a
 * field or call read costs one reflective search per class and member. The formatting helpers at
 * the end turn raw values into clamped percentages, rounded integers or one-decimal text.
 */
package dev.identify.look;

import dev.identify.Texts;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Status lines for block entities of other mods. Their members are resolved by name through
 * reflection and cached, misses included, so a provider can skip a line when a member is absent.
 */
final class ModLines {

	/**
	 * Marker stored in MEMBERS for a name that was looked up and not found. ConcurrentHashMap
	 * rejects null values, so a miss needs a real object to be cached, and lookups compare against
	 * it by identity.
	 */
	private static final Object MISSING = new Object();
	/**
	 * Shared by every thread and every provider. Keys are the runtime class name plus "#field",
	 * ".method" or ".method/1", so a field and a method of the same name get separate entries, as
	 * do the zero- and one-argument forms. Entries are never removed.
	 */
	private static final Map<String, Object> MEMBERS = new ConcurrentHashMap<>();

	/**
	 * Holds only static helpers, so no instance is ever made.
	 */
	private ModLines() {
	}

	/**
	 * Returns the status lines of a modded block entity, or {@code null} when no mod data is
	 * found. Already-built lines survive a failure partway through a read.
	 */
	static List<Component> read(BlockEntity blockEntity) {
		// The runtime class name decides the provider. Base-game classes are rejected at once, so
		// no reflective lookups are made for them.
		String name = blockEntity.getClass().getName();
		if (name.startsWith("net.minecraft.")) {
			return null;
		}
		List<Component> lines = new ArrayList<>(2);
		try {
			// Branches are tried in order and only the first match runs. The two ancestor-class
			// checks compare names up the superclass chain, so subclasses in any package are
			// caught; either of the two names given here matches. The later ancestor check for
			// titanium sits after several prefix checks, so an entity under one of those earlier
			// prefixes never reaches it.
			if (extendsClass(
					blockEntity, "com.simibubi.create.content.kinetics.base.KineticBlockEntity",
					"com.simibubi.create.content.contraptions.base.KineticTileEntity")) {
				create(blockEntity, lines);
			} else if (name.startsWith("mekanism.")) {
				mekanism(blockEntity, lines);
			} else if (name.startsWith("appeng.")) {
				ae2(blockEntity, lines);
			} else if (name.startsWith("vectorwing.farmersdelight.")) {
				farmersDelight(blockEntity, lines);
			} else if (name.startsWith("vazkii.botania.")) {
				botania(blockEntity, lines);
			} else if (name.startsWith("cofh.thermal.")) {
				thermal(blockEntity, lines);
			} else if (name.startsWith("blusunrize.immersiveengineering.")) {
				immersiveEngineering(blockEntity, lines);
			} else if (name.startsWith("slimeknights.tconstruct.")) {
				tinkers(blockEntity, lines);
			} else if (name.startsWith("com.jaquadro.minecraft.storagedrawers.")) {
				storageDrawers(blockEntity, lines);
			} else if (name.startsWith("net.p3pp3rf1y.sophisticatedstorage.")) {
				sophisticatedStorage(blockEntity, lines);
			} else if (extendsClass(
					blockEntity, "com.hrznstudio.titanium.block.tile.ActiveTile")) {
				titanium(blockEntity, lines);
			} else if (name.startsWith("com.refinedmods.refinedstorage.")) {
				refinedStorage(blockEntity, lines);
			} else if (name.startsWith("com.hollingsworth.arsnouveau.")) {
				arsNouveau(blockEntity, lines);
			} else if (name.startsWith("wayoftime.bloodmagic.")) {
				bloodMagic(blockEntity, lines);
			} else if (name.startsWith("techreborn.")) {
				techReborn(blockEntity, lines);
			} else if (name.startsWith("owmii.powah.")) {
				powah(blockEntity, lines);
			} else if (name.startsWith("me.desht.pneumaticcraft.")) {
				pneumaticCraft(blockEntity, lines);
			} else if (name.startsWith("com.blakebr0.mysticalagriculture.")) {
				mysticalAgriculture(blockEntity, lines);
			} else if (name.startsWith("com.enderio.")) {
				enderIO(blockEntity, lines);
			} else if (name.startsWith("com.klikli_dev.occultism.")) {
				occultism(blockEntity, lines);
			} else if (name.startsWith("cy.jdkdigital.productivebees.")) {
				productiveBees(blockEntity, lines);
			} else if (name.startsWith("com.lothrazar.cyclic.")) {
				cyclic(blockEntity, lines);
			} else if (name.startsWith("org.cyclops.integrateddynamics.")) {
				integratedDynamics(blockEntity, lines);
			} else if (name.startsWith("aztech.modern_industrialization.")) {
				modernIndustrialization(blockEntity, lines);
			} else if (name.startsWith("rearth.oritech.")) {
				oritech(blockEntity, lines);
			}
		} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
			// Lands here on a missing member thrown by field or call, or on an exception raised
			// inside an invoked method (wrapped in InvocationTargetException). A failed Number
			// cast, a null being unboxed, or a linkage error from absent classes also ends up
			// here. Lines appended before the failure are kept.
			return lines.isEmpty() ? null : lines;
		}
		// An entity that matched no branch, or whose provider found nothing to show, yields null
		// rather than an empty list.
		return lines.isEmpty() ? null : lines;
	}

	private static void create(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Speed is shown as a magnitude only, so a value of -32.0 prints the same as 32.0.
		float speed = floatField(blockEntity, "speed");
		lines.add(Texts.translatable("identify.create.speed", decimal(Math.abs(speed))));
		float capacity = floatField(blockEntity, "capacity");
		float stress = floatField(blockEntity, "stress");
		// The stress line is skipped when both values are zero or negative. The overstressed flag
		// only swaps the translation key; both keys receive stress and then capacity, each rounded
		// to a whole number.
		if (capacity > 0.0F || stress > 0.0F) {
			String key = boolField(blockEntity, "overStressed")
					? "identify.create.overstressed" : "identify.create.stress";
			lines.add(Texts.translatable(key, number(stress), number(capacity)));
		}
	}

	private static void mekanism(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// A scaled-progress getter is taken as a 0..1 fraction, so 0.25 becomes "25%".
		if (hasMethod(blockEntity, "getScaledProgress")) {
			double progress = ((Number) call(blockEntity, "getScaledProgress")).doubleValue();
			lines.add(Texts.translatable("identify.progress", percent(progress, 1.0)));
		} else if (hasField(blockEntity, "progress")
				&& field(blockEntity, "progress") instanceof int[] progress
				&& hasMethod(blockEntity, "getTicksRequired")) {
			// Otherwise each entry of the int[] progress field is a tick count measured against
			// one shared getTicksRequired value. The first nine entries are joined with spaces:
			// for example {50, 100} with 200 ticks gives "25% 50%". With ticks of zero or less,
			// every entry prints "0%".
			long ticks = longCall(blockEntity, "getTicksRequired");
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < progress.length; i++) {
				if (i >= 9) {
					break;
				}
				builder.append(i == 0 ? "" : " ").append(percent(progress[i], ticks));
			}
			if (builder.length() > 0) {
				lines.add(Texts.translatable("identify.progress", builder.toString()));
			}
		}
		// Counts tanks across all five accessors together, so at most three tanks are read per
		// block. The counter rises before chemical runs, so a tank that adds no line or throws
		// still uses one of the three places. Once the limit is hit, each later list breaks on its
		// first element.
		int rendered = 0;
		for (String accessor : new String[] {
				"getChemicalTanks", "getGasTanks", "getInfusionTanks", "getPigmentTanks",
				"getSlurryTanks"}) {
			// The one-argument accessors are invoked with a null argument. A missing accessor, or
			// a result that is not a List, is skipped without ending the read.
			if (!hasMethod1(blockEntity, accessor)
					|| !(call1(blockEntity, accessor, null) instanceof List<?> tanks)) {
				continue;
			}
			for (Object tank : tanks) {
				if (rendered++ >= 3) {
					break;
				}
				// Only this tank's reflective or runtime failure is absorbed here; a LinkageError
				// is not caught and ends the whole read.
				try {
					chemical(tank, lines);
				} catch (ReflectiveOperationException | RuntimeException e) {
					// An unreadable tank is skipped; the others are still shown.
				}
			}
		}
		// Temperature appears only when the block reports that it handles heat. The value goes
		// through decimal, so 300.02 prints as a whole number and 293.4 prints as "293.4".
		if (hasMethod(blockEntity, "canHandleHeat")
				&& isTrue(call(blockEntity, "canHandleHeat"))
				&& hasMethod(blockEntity, "getTotalTemperature")) {
			double kelvin = ((Number) call(blockEntity, "getTotalTemperature")).doubleValue();
			lines.add(Texts.translatable("identify.temperature", decimal(kelvin)));
		}
	}

	private static void ae2(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Processing progress needs both getters. A maximum of zero gives "0%" through percent
		// rather than no line.
		if (hasMethod(blockEntity, "getMaxProcessingTime")
				&& hasMethod(blockEntity, "getProcessingTime")) {
			long done = longCall(blockEntity, "getProcessingTime");
			long total = longCall(blockEntity, "getMaxProcessingTime");
			lines.add(Texts.translatable("identify.progress", percent(done, total)));
		}
		// Power is shown only when the maximum is positive. getAECurrentPower is then called
		// without a presence check, so its absence ends the read with the progress line kept.
		if (hasMethod(blockEntity, "getAEMaxPower")) {
			double capacity = ((Number) call(blockEntity, "getAEMaxPower")).doubleValue();
			if (capacity > 0.0) {
				double stored = ((Number) call(blockEntity, "getAECurrentPower")).doubleValue();
				lines.add(Texts.translatable("identify.ae2.power",
						number(stored), number(capacity)));
			}
		}
		// Network status comes from the main node. When the node is offline, a powered node
		// selects the no-channel key and an unpowered one selects the offline key, and no channel
		// count follows.
		if (!hasMethod(blockEntity, "getMainNode")) {
			return;
		}
		Object node = call(blockEntity, "getMainNode");
		if (node == null) {
			return;
		}
		if (!isTrue(call(node, "isOnline"))) {
			lines.add(Texts.translatable(isTrue(call(node, "isPowered"))
					? "identify.ae2.no_channel" : "identify.ae2.offline"));
			return;
		}
		// For an online node, the inner object from getNode supplies channel use; a maximum of
		// zero or less adds nothing.
		Object grid = call(node, "getNode");
		if (grid != null) {
			long maxChannels = longCall(grid, "getMaxChannels");
			if (maxChannels > 0) {
				lines.add(Texts.translatable("identify.ae2.channels",
						BlockDetails.number(longCall(grid, "getUsedChannels")),
						BlockDetails.number(maxChannels)));
			}
		}
	}

	// Three layouts are read: cookTime/cookTimeTotal, cookingTime/cookingTimeTotal, and
	// per-slot int[] arrays of progress and totals.
	private static void farmersDelight(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// The first layout found wins, detected by its total field. The scalar layouts go through
		// progress, which drops the line when the total is not positive.
		if (hasField(blockEntity, "cookTimeTotal")) {
			progress(longField(blockEntity, "cookTime"),
					longField(blockEntity, "cookTimeTotal"), lines);
		} else if (hasField(blockEntity, "cookingTimeTotal")) {
			progress(longField(blockEntity, "cookingTime"),
					longField(blockEntity, "cookingTimeTotal"), lines);
		} else if (hasField(blockEntity, "cookingProgress")
				&& field(blockEntity, "cookingProgress") instanceof int[] progress
				&& field(blockEntity, "cookingTime") instanceof int[] total) {
			// Per-slot arrays are paired by index up to the shorter array. Slots with no positive
			// total are skipped rather than shown as 0%, and there is no cap on the number of
			// entries.
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < progress.length && i < total.length; i++) {
				if (total[i] > 0) {
					builder.append(builder.length() == 0 ? "" : " ")
							.append(percent(progress[i], total[i]));
				}
			}
			if (builder.length() > 0) {
				lines.add(Texts.translatable("identify.progress", builder.toString()));
			}
		}
		// A heated or not-heated line is added whenever the getter exists, whatever the progress.
		if (hasMethod(blockEntity, "isHeated")) {
			lines.add(Texts.translatable(isTrue(call(blockEntity, "isHeated"))
					? "identify.heated" : "identify.not_heated"));
		}
	}

	private static void botania(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// A missing max-mana getter is treated as capacity 0, which ends the provider without a
		// line.
		long capacity = hasMethod(blockEntity, "getMaxMana")
				? longCall(blockEntity, "getMaxMana") : 0;
		if (capacity <= 0) {
			return;
		}
		// Current mana is read from the first getter present. The value -1 marks that neither
		// getter exists, so no line is added even though a capacity was found.
		long mana = hasMethod(blockEntity, "getCurrentMana")
				? longCall(blockEntity, "getCurrentMana")
				: hasMethod(blockEntity, "getMana")
						? longCall(blockEntity, "getMana") : -1;
		if (mana >= 0) {
			lines.add(Texts.translatable("identify.botania.mana",
					BlockDetails.number(mana), BlockDetails.number(capacity)));
		}
	}

	// "process" counts down from "processMax".
	private static void thermal(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Example: processMax 200 and process 50 give 150 done, shown as "75%". A process value of
		// zero or less means nothing is running, and no line is added.
		if (hasField(blockEntity, "processMax")) {
			long total = longField(blockEntity, "processMax");
			long remaining = longField(blockEntity, "process");
			if (total > 0 && remaining > 0) {
				progress(total - remaining, total, lines);
			}
		}
		// Fuel is the fuel field taken as a share of fuelMax; for example, 30 of 120 is "25%".
		if (hasField(blockEntity, "fuelMax")) {
			long capacity = longField(blockEntity, "fuelMax");
			if (capacity > 0) {
				lines.add(Texts.translatable("identify.thermal.fuel",
						percent(longField(blockEntity, "fuel"), capacity)));
			}
		}
	}

	// Multiblock parts are read through their master when one is present.
	private static void immersiveEngineering(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Falls back to the block entity itself when there is no master getter or it returns null.
		// Every later lookup runs on whichever object this variable holds.
		Object machine = blockEntity;
		if (hasMethod(blockEntity, "master")) {
			Object master = call(blockEntity, "master");
			if (master != null) {
				machine = master;
			}
		}
		// Parallel step and max arrays are paired by index, capped at nine entries, and skip
		// entries whose max is not positive. If the first getter exists but either result is not
		// an int[], the fraction getters below are tried instead.
		if (hasMethod(machine, "getCurrentProcessesStep")
				&& call(machine, "getCurrentProcessesStep") instanceof int[] step
				&& call(machine, "getCurrentProcessesMax") instanceof int[] max) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < step.length && i < max.length && i < 9; i++) {
				if (max[i] > 0) {
					builder.append(builder.length() == 0 ? "" : " ")
							.append(percent(step[i], max[i]));
				}
			}
			if (builder.length() > 0) {
				lines.add(Texts.translatable("identify.progress", builder.toString()));
			}
		} else if (hasMethod(machine, "getSampleProgress")) {
			double progress = ((Number) call(machine, "getSampleProgress")).doubleValue();
			lines.add(Texts.translatable("identify.progress", percent(progress, 1.0)));
		} else if (hasMethod(machine, "getGuiProgress")) {
			double progress = ((Number) call(machine, "getGuiProgress")).doubleValue();
			lines.add(Texts.translatable("identify.progress", percent(progress, 1.0)));
		}
		// The blocked state is read from the same object as the progress.
		if (hasMethod(machine, "isBlocked") && isTrue(call(machine, "isBlocked"))) {
			lines.add(Texts.translatable("identify.ie.blocked"));
		}
	}

	private static void tinkers(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// A block with getCoolingTime shows its timer against the cooling time and then returns,
		// so the melting and fuel sections below never run for it.
		if (hasMethod(blockEntity, "getCoolingTime")) {
			long total = longCall(blockEntity, "getCoolingTime");
			if (total > 0) {
				progress(longCall(blockEntity, "getTimer"), total, lines);
			}
			return;
		}
		// The melting inventory comes from a getter if present, else from a field, else null. Null
		// skips the per-slot section but not the fuel section.
		Object inventory = hasMethod(blockEntity, "getMeltingInventory")
				? call(blockEntity, "getMeltingInventory")
				: hasField(blockEntity, "meltingInventory")
						? field(blockEntity, "meltingInventory") : null;
		if (inventory != null && hasMethod(inventory, "getSlots")) {
			long slots = longCall(inventory, "getSlots");
			// Both one-argument per-slot getters must exist. Without them the provider returns
			// before reaching the fuel section.
			if (!hasMethod1(inventory, "getCurrentTime")
					|| !hasMethod1(inventory, "getRequiredTime")) {
				return;
			}
			StringBuilder builder = new StringBuilder();
			int rendered = 0;
			// At most nine slots with a positive required time are shown; slots without one
			// neither print nor count toward the nine. Example: required 200 and current 50 print
			// "25%".
			for (int slot = 0; slot < slots && rendered < 9; slot++) {
				long required = ((Number) call1(inventory, "getRequiredTime", slot))
						.longValue();
				if (required > 0) {
					builder.append(rendered++ == 0 ? "" : " ")
							.append(percent(
									((Number) call1(inventory, "getCurrentTime", slot))
											.doubleValue(), required));
				}
			}
			if (builder.length() > 0) {
				lines.add(Texts.translatable("identify.progress", builder.toString()));
			}
		}
		// Temperature is read only when hasFuel exists and returns true. Otherwise it stays 0, and
		// the no-fuel line is shown instead of a temperature.
		if (hasMethod(blockEntity, "getFuelModule")) {
			Object fuel = call(blockEntity, "getFuelModule");
			if (fuel != null) {
				long temperature = hasMethod(fuel, "hasFuel")
						&& isTrue(call(fuel, "hasFuel"))
						? longCall(fuel, "getTemperature") : 0;
				lines.add(temperature > 0
						? Texts.translatable("identify.tinkers.temperature",
								BlockDetails.number(temperature))
						: Texts.translatable("identify.tinkers.no_fuel"));
			}
		}
	}

	private static void sophisticatedStorage(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		if (!hasMethod(blockEntity, "getStorageWrapper")) {
			return;
		}
		// getInventoryHandler is called without a presence check, so a wrapper lacking it ends the
		// read.
		Object wrapper = call(blockEntity, "getStorageWrapper");
		Object inventory = wrapper == null ? null : call(wrapper, "getInventoryHandler");
		if (inventory == null) {
			return;
		}
		// Each slot is fetched through the public one-argument getStackInSlot, and anything that
		// is not a non-empty ItemStack counts as free. The slot count is cast to int, and the slot
		// line is added only for a positive count.
		int slots = (int) longCall(inventory, "getSlots");
		int occupied = 0;
		for (int i = 0; i < slots; i++) {
			if (call1(inventory, "getStackInSlot", i) instanceof ItemStack stack
					&& !stack.isEmpty()) {
				occupied++;
			}
		}
		if (slots > 0) {
			lines.add(Texts.translatable("identify.storage.slots",
					BlockDetails.number(occupied), BlockDetails.number(slots)));
		}
		// The multiplier line appears only above 1.0 and is rounded before formatting, so 1.4 is
		// passed on as 1.
		if (hasMethod(inventory, "getStackSizeMultiplier")) {
			double multiplier = ((Number) call(inventory, "getStackSizeMultiplier"))
					.doubleValue();
			if (multiplier > 1.0) {
				lines.add(Texts.translatable("identify.storage.multiplier", number(multiplier)));
			}
		}
		if (hasMethod(blockEntity, "isLocked")
				&& isTrue(call(blockEntity, "isLocked"))) {
			lines.add(Texts.translatable("identify.storage.locked"));
		}
	}

	// The first non-null bar component is shown.
	private static void titanium(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		for (String bar : new String[] {"progressBar", "workingBar"}) {
			if (hasField(blockEntity, bar)) {
				Object component = field(blockEntity, bar);
				if (component != null) {
					// A bar whose max is not positive adds no line but still ends the search, so
					// the second bar is never tried after a non-null first one.
					progress(longCall(component, "getProgress"),
							longCall(component, "getMaxProgress"), lines);
					return;
				}
			}
		}
	}

	private static void refinedStorage(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Everything is read from the object in mainNetworkNode; a missing field or a null node
		// means no lines.
		if (!hasField(blockEntity, "mainNetworkNode")) {
			return;
		}
		Object node = field(blockEntity, "mainNetworkNode");
		if (node == null) {
			return;
		}
		if (hasMethod(node, "isActive")) {
			lines.add(Texts.translatable(isTrue(call(node, "isActive"))
					? "identify.rs.active" : "identify.rs.inactive"));
		}
		// Stored and capacity are shown only for nodes without getActualStored. A capacity of zero
		// or less switches to the infinite key, which carries only the stored amount.
		if (hasMethod(node, "getStored") && hasMethod(node, "getCapacity")
				&& !hasMethod(node, "getActualStored")) {
			long capacity = longCall(node, "getCapacity");
			String stored = BlockDetails.number(longCall(node, "getStored"));
			lines.add(capacity > 0
					? Texts.translatable("identify.rs.stored",
							stored, BlockDetails.number(capacity))
					: Texts.translatable("identify.rs.stored.infinite", stored));
		}
		if (hasMethod(node, "getEnergyUsage")) {
			long usage = longCall(node, "getEnergyUsage");
			// Usage of zero or less adds no line.
			if (usage > 0) {
				lines.add(Texts.translatable("identify.rs.usage", BlockDetails.number(usage)));
			}
		}
	}

	private static void arsNouveau(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Source is shown only for a positive maximum, and getSource is read after that check.
		if (hasMethod(blockEntity, "getSource") && hasMethod(blockEntity, "getMaxSource")) {
			long max = longCall(blockEntity, "getMaxSource");
			if (max > 0) {
				lines.add(Texts.translatable("identify.ars.source",
						BlockDetails.number(longCall(blockEntity, "getSource")),
						BlockDetails.number(max)));
			}
		}
	}

	private static void bloodMagic(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Blood and capacity are shown together, then the tier, then progress while the block is
		// active. Progress is getProgress against getLiquidRequired; getProgress has no presence
		// check, and a non-positive requirement drops that line.
		if (hasMethod(blockEntity, "getCurrentBlood") && hasMethod(blockEntity, "getCapacity")) {
			lines.add(Texts.translatable("identify.bloodmagic.blood",
					BlockDetails.number(longCall(blockEntity, "getCurrentBlood")),
					BlockDetails.number(longCall(blockEntity, "getCapacity"))));
			if (hasMethod(blockEntity, "getTier")) {
				lines.add(Texts.translatable("identify.bloodmagic.tier",
						BlockDetails.number(longCall(blockEntity, "getTier"))));
			}
			if (hasMethod(blockEntity, "isActive")
					&& isTrue(call(blockEntity, "isActive"))
					&& hasMethod(blockEntity, "getLiquidRequired")) {
				progress(longCall(blockEntity, "getProgress"),
						longCall(blockEntity, "getLiquidRequired"), lines);
			}
		} else if (hasMethod(blockEntity, "getProgressForGui")) {
			// Blocks without blood getters fall back to a 0..1 fraction, shown only above zero.
			double progress = ((Number) call(blockEntity, "getProgressForGui")).doubleValue();
			if (progress > 0.0) {
				lines.add(Texts.translatable("identify.progress", percent(progress, 1.0)));
			}
		}
	}

	// Crafting machines keep progress on their RecipeCrafter; generators report burn time.
	private static void techReborn(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		if (hasMethod(blockEntity, "getRecipeCrafter")) {
			Object crafter = call(blockEntity, "getRecipeCrafter");
			// currentTickTime is read twice: once to skip idle crafters at 0 or less, and again
			// for the value. A currentNeededTicks of zero or less drops the line inside progress.
			if (crafter != null && longField(crafter, "currentTickTime") > 0) {
				progress(longField(crafter, "currentTickTime"),
						longField(crafter, "currentNeededTicks"), lines);
			}
		} else if (hasMethod(blockEntity, "getTotalBurnTime")) {
			long total = longCall(blockEntity, "getTotalBurnTime");
			// Burn time is shown as a share of the total only while both are positive; getBurnTime
			// is also called twice.
			if (total > 0 && longCall(blockEntity, "getBurnTime") > 0) {
				lines.add(Texts.translatable("identify.fuel",
						percent(longCall(blockEntity, "getBurnTime"), total)));
			}
		}
	}

	private static void powah(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// The first branch needs both fields and isBuilt. An unbuilt block adds nothing, and the
		// later branches are not tried for it.
		if (hasField(blockEntity, "fuel") && hasField(blockEntity, "temp")
				&& hasMethod(blockEntity, "isBuilt")) {
			if (isTrue(call(blockEntity, "isBuilt"))) {
				powahTicker(field(blockEntity, "fuel"), lines);
				// The temp field holds an object that is read through its getTicks value and
				// rounded to a whole number before formatting.
				double kelvin = ((Number) call(field(blockEntity, "temp"), "getTicks")).doubleValue();
				lines.add(Texts.translatable("identify.powah.temperature", number(kelvin)));
			}
		} else if (hasMethod(blockEntity, "getCarbon")) {
			// Without the built-structure members, a carbon ticker is tried next, then a
			// generating rate shown only when positive.
			powahTicker(call(blockEntity, "getCarbon"), lines);
		} else if (hasField(blockEntity, "generating")) {
			long rate = longField(blockEntity, "generating");
			if (rate > 0) {
				lines.add(Texts.translatable("identify.powah.generating",
						BlockDetails.number(rate)));
			}
		}
	}

	private static void powahTicker(Object ticker, List<Component> lines)
			throws ReflectiveOperationException {
		// Fuel is getTicks as a share of getMax, shown only when both are positive; for example,
		// 40 of 160 gives "25%". A null ticker adds nothing.
		if (ticker == null) {
			return;
		}
		double capacity = ((Number) call(ticker, "getMax")).doubleValue();
		double ticks = ((Number) call(ticker, "getTicks")).doubleValue();
		if (capacity > 0.0 && ticks > 0.0) {
			lines.add(Texts.translatable("identify.fuel", percent(ticks, capacity)));
		}
	}

	// Pressure is shown against the block's own danger pressure; heat is converted to Celsius.
	private static void pneumaticCraft(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Both pressures go through decimal: 4.97 prints as a whole 5 because it is within 0.05 of
		// it, while 4.5 prints "4.5".
		if (hasMethod(blockEntity, "getPressure")
				&& hasMethod(blockEntity, "getDangerPressure")) {
			float pressure = ((Number) call(blockEntity, "getPressure")).floatValue();
			float danger = ((Number) call(blockEntity, "getDangerPressure")).floatValue();
			lines.add(Texts.translatable("identify.pneumaticcraft.pressure",
					decimal(pressure), decimal(danger)));
		}
		if (hasMethod(blockEntity, "getHeatExchanger")) {
			Object heat = call(blockEntity, "getHeatExchanger");
			if (heat != null && hasMethod(heat, "getTemperature")) {
				// Subtracts 273.0 before rounding, so a reading of 300.0 shows as 27.
				double kelvin = ((Number) call(heat, "getTemperature")).doubleValue();
				lines.add(Texts.translatable("identify.pneumaticcraft.temperature",
						number(kelvin - 273.0)));
			}
		}
	}

	private static void mysticalAgriculture(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// The getter pair is tried first. Otherwise a raw progress field is read against a fixed
		// 100 while the block is active, so a field value of 40 prints "40%".
		if (hasMethod(blockEntity, "getProgress")
				&& hasMethod(blockEntity, "getOperationTime")) {
			progress(longCall(blockEntity, "getProgress"),
					longCall(blockEntity, "getOperationTime"), lines);
		} else if (hasField(blockEntity, "progress") && hasMethod(blockEntity, "isActive")
				&& isTrue(call(blockEntity, "isActive"))) {
			progress(longField(blockEntity, "progress"), 100, lines);
		}
		// Fuel left is measured against the value of one fuel item, and is shown only when both
		// are positive.
		if (hasMethod(blockEntity, "getFuelLeft")
				&& hasMethod(blockEntity, "getFuelItemValue")) {
			long left = longCall(blockEntity, "getFuelLeft");
			long total = longCall(blockEntity, "getFuelItemValue");
			if (left > 0 && total > 0) {
				lines.add(Texts.translatable("identify.fuel", percent(left, total)));
			}
		}
	}

	// Only the first progress getter the block has is read.
	private static void enderIO(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// The first getter that exists ends the loop even when its value is zero, so a later
		// getter is never read. The values are 0..1 fractions.
		for (String getter : new String[] {
				"getCraftingProgress", "getSpawnProgress", "getChargeProgress"}) {
			if (!hasMethod(blockEntity, getter)) {
				continue;
			}
			double progress = ((Number) call(blockEntity, getter)).doubleValue();
			if (progress > 0) {
				lines.add(Texts.translatable("identify.progress", percent(progress, 1.0)));
			}
			break;
		}
		// Burn progress is also a 0..1 fraction, shown only above zero.
		if (hasMethod(blockEntity, "getBurnProgress")) {
			double burn = ((Number) call(blockEntity, "getBurnProgress")).doubleValue();
			if (burn > 0) {
				lines.add(Texts.translatable("identify.fuel", percent(burn, 1.0)));
			}
		}
		// The rate is shown when there is no isGenerating getter, or when that getter returns
		// Boolean.TRUE. A positive rate is rounded to a whole number.
		if (hasMethod(blockEntity, "getGenerationRate")
				&& (!hasMethod(blockEntity, "isGenerating")
						|| Boolean.TRUE.equals(call(blockEntity, "isGenerating")))) {
			double rate = ((Number) call(blockEntity, "getGenerationRate")).doubleValue();
			if (rate > 0) {
				lines.add(Texts.translatable("identify.generating", number(rate)));
			}
		}
	}

	private static void occultism(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Both lines depend only on the two probed fields. usedItemTypes and maxTotalItemCount are
		// read unchecked, so a block missing either ends the read. The stored-count line reuses
		// the identify.rs.stored key.
		if (hasField(blockEntity, "maxItemTypes") && hasField(blockEntity, "usedTotalItemCount")) {
			lines.add(Texts.translatable("identify.occultism.types",
					BlockDetails.number(longField(blockEntity, "usedItemTypes")),
					BlockDetails.number(longField(blockEntity, "maxItemTypes"))));
			lines.add(Texts.translatable("identify.rs.stored",
					BlockDetails.number(longField(blockEntity, "usedTotalItemCount")),
					BlockDetails.number(longField(blockEntity, "maxTotalItemCount"))));
		}
		// A mining maximum of zero or less adds no line.
		if (hasField(blockEntity, "maxMiningTime")) {
			progress(longField(blockEntity, "miningTime"),
					longField(blockEntity, "maxMiningTime"), lines);
		}
		if (hasField(blockEntity, "ritualActive")
				&& boolField(blockEntity, "ritualActive")) {
			lines.add(Texts.translatable("identify.occultism.ritual"));
		}
	}

	// Generators count "progress" up towards the burn time; machines scale the recipe time by
	// their speed multiplier.
	private static void oritech(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Shows the fuel left: max 200 with progress 50 gives 150 of 200, which is "75%". Progress
		// at or past the max adds nothing.
		if (hasField(blockEntity, "currentMaxBurnTime")) {
			long max = longField(blockEntity, "currentMaxBurnTime");
			long burned = longField(blockEntity, "progress");
			if (max > 0 && burned < max) {
				lines.add(Texts.translatable("identify.fuel", percent(max - burned, max)));
			}
		} else if (hasMethod(blockEntity, "getCurrentRecipe")
				&& hasField(blockEntity, "progress")) {
			// getSpeedMultiplier is read without a presence check. Example: getTime 100 and a
			// multiplier of 0.5 give 50.0 ticks, which Math.ceil keeps at 50, so progress 25
			// prints "50%".
			Object recipe = call(blockEntity, "getCurrentRecipe");
			if (recipe != null && hasMethod(recipe, "getTime")) {
				double total = longCall(recipe, "getTime")
						* ((Number) call(blockEntity, "getSpeedMultiplier")).doubleValue();
				long done = longField(blockEntity, "progress");
				if (done > 0 && total > 0.0) {
					progress(done, (long) Math.ceil(total), lines);
				}
			}
		}
	}

	private static void modernIndustrialization(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Recipe lines appear only while hasActiveRecipe returns Boolean.TRUE. The float progress
		// is scaled to thousandths and truncated: 0.4567 becomes 456 of 1000, shown as "46%".
		if (hasMethod(blockEntity, "getCrafterComponent")) {
			Object crafter = call(blockEntity, "getCrafterComponent");
			if (crafter != null && Boolean.TRUE.equals(call(crafter, "hasActiveRecipe"))) {
				progress((long) (((Number) call(crafter, "getProgress")).floatValue() * 1000.0F),
						1000, lines);
				lines.add(Texts.translatable("identify.mi.eu",
						BlockDetails.number(longCall(crafter, "getCurrentRecipeEu"))));
				// The efficiency line needs a positive maximum.
				long max = longCall(crafter, "getMaxEfficiencyTicks");
				if (max > 0) {
					lines.add(Texts.translatable("identify.mi.efficiency",
							BlockDetails.number(longCall(crafter, "getEfficiencyTicks")),
							BlockDetails.number(max)));
				}
			}
		}
		// temperatureMax is read as a field of the heater object and must be a Number. Both values
		// go through decimal.
		if (hasField(blockEntity, "steamHeater")) {
			Object heater = field(blockEntity, "steamHeater");
			if (heater != null) {
				double temperature = ((Number) call(heater, "getTemperature")).doubleValue();
				double max = ((Number) field(heater, "temperatureMax")).doubleValue();
				lines.add(Texts.translatable("identify.mi.temperature",
						decimal(temperature), decimal(max)));
			}
		}
		// Burning progress is truncated to thousandths before the percentage is taken, so 0.2509
		// becomes 250 of 1000, which is "25%".
		if (hasField(blockEntity, "fuelBurning")) {
			Object burning = field(blockEntity, "fuelBurning");
			if (burning != null && Boolean.TRUE.equals(call(burning, "isBurning"))) {
				double left = ((Number) call(burning, "getBurningProgress")).doubleValue();
				lines.add(Texts.translatable("identify.fuel",
						percent((long) (left * 1000.0), 1000.0)));
			}
		}
		// Energy is shown whenever the component exists, with no check on its values.
		if (hasMethod(blockEntity, "getEnergyComponent")) {
			Object energy = call(blockEntity, "getEnergyComponent");
			if (energy != null) {
				lines.add(Texts.translatable("identify.mi.energy",
						BlockDetails.number(longCall(energy, "getEu")),
						BlockDetails.number(longCall(energy, "getCapacity"))));
			}
		}
	}

	private static void integratedDynamics(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Fuel left is max minus burned: max 400 and burned 100 give "75%". Burned at or past max
		// adds nothing.
		if (hasField(blockEntity, "currentlyBurning")
				&& hasField(blockEntity, "currentlyBurningMax")) {
			long burned = longField(blockEntity, "currentlyBurning");
			long max = longField(blockEntity, "currentlyBurningMax");
			if (max > 0 && burned < max) {
				lines.add(Texts.translatable("identify.fuel", percent(max - burned, max)));
			}
		} else if (hasMethod(blockEntity, "getMaxProgress")
				&& hasMethod(blockEntity, "getProgress")) {
			progress(longCall(blockEntity, "getProgress"),
					longCall(blockEntity, "getMaxProgress"), lines);
		}
	}

	// Generators show the burn time left as fuel; other machines count down to completion.
	private static void cyclic(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Generators are told apart by class name prefix, and both cases need burnTime and
		// burnTimeMax to be positive. For a machine with burnTimeMax 100 and burnTime 30, the line
		// is 70 of 100, which is "70%".
		if (!hasField(blockEntity, "burnTimeMax")) {
			return;
		}
		long max = longField(blockEntity, "burnTimeMax");
		if (hasField(blockEntity, "burnTime")) {
			long left = longField(blockEntity, "burnTime");
			if (left > 0 && max > 0) {
				if (blockEntity.getClass().getName()
						.startsWith("com.lothrazar.cyclic.block.generator")) {
					lines.add(Texts.translatable("identify.fuel", percent(left, max)));
				} else {
					progress(max - left, max, lines);
				}
			}
		} else if (hasField(blockEntity, "timer")) {
			// With no burnTime field, a countdown timer is used instead, but only while it is
			// positive and no greater than the max.
			long left = longField(blockEntity, "timer");
			if (left > 0 && left <= max) {
				progress(max - left, max, lines);
			}
		}
	}

	private static void productiveBees(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		// Processing time comes from a public one-argument method given the current recipe. The
		// line needs positive recipe progress and a non-null recipe, and a non-positive processing
		// time drops it.
		if (hasMethod(blockEntity, "getRecipeProgress")
				&& hasMethod(blockEntity, "getCurrentRecipe")
				&& hasMethod1(blockEntity, "getProcessingTime")) {
			long progress = longCall(blockEntity, "getRecipeProgress");
			Object recipe = call(blockEntity, "getCurrentRecipe");
			if (progress > 0 && recipe != null) {
				progress(progress,
						((Number) call1(blockEntity, "getProcessingTime", recipe)).longValue(),
						lines);
			}
		}
		if (hasMethod(blockEntity, "isSedated")
				&& Boolean.TRUE.equals(call(blockEntity, "isSedated"))) {
			lines.add(Texts.translatable("identify.productivebees.sedated"));
		}
	}

	// Up to four enabled, non-empty drawers are listed; a block with none gets an "empty" line.
	private static void storageDrawers(BlockEntity blockEntity, List<Component> lines)
			throws ReflectiveOperationException {
		if (!hasMethod(blockEntity, "getDrawerCount")
				|| !hasMethod1(blockEntity, "getDrawer")) {
			return;
		}
		// Drawers are fetched by index through the public one-argument getDrawer.
		long count = longCall(blockEntity, "getDrawerCount");
		boolean any = false;
		int shown = 0;
		// Disabled, empty or null drawers are skipped. shown rises before the ItemStack check, so
		// a drawer whose prototype is not an ItemStack still takes one of the four places. any
		// marks that some drawer holds something, even beyond the fourth.
		for (int i = 0; i < count; i++) {
			Object drawer = call1(blockEntity, "getDrawer", i);
			if (drawer == null
					|| !isTrue(call(drawer, "isEnabled")) || isTrue(call(drawer, "isEmpty"))) {
				continue;
			}
			any = true;
			if (shown++ < 4
					&& call(drawer, "getStoredItemPrototype") instanceof ItemStack stored) {
				lines.add(Texts.translatable("identify.drawers.slot",
						stored.getHoverName().copy(),
						BlockDetails.number(longCall(drawer, "getStoredItemCount")),
						BlockDetails.number(longCall(drawer, "getMaxCapacity"))));
			}
		}
		// The empty line is added only when the block has drawers and none of them is both enabled
		// and non-empty.
		if (!any && count > 0) {
			lines.add(Texts.translatable("identify.drawers.empty"));
		}
	}

	/**
	 * Used by providers for tick-count progress. A total of zero or less adds no line, so callers
	 * need not check it themselves.
	 */
	private static void progress(long done, long total, List<Component> lines) {
		if (total > 0) {
			lines.add(Texts.translatable("identify.progress", percent(done, total)));
		}
	}

	/** One chemical tank: type and load, or the capacity it holds while empty. */
	private static void chemical(Object tank, List<Component> lines)
			throws ReflectiveOperationException {
		// A capacity of zero or less or a null stack adds nothing. A non-empty stack whose
		// getTextComponent result is not a Component also adds nothing.
		long capacity = longCall(tank, "getCapacity");
		if (capacity <= 0) {
			return;
		}
		Object stack = call(tank, "getStack");
		if (stack == null) {
			return;
		} else if (isTrue(call(stack, "isEmpty"))) {
			lines.add(Texts.translatable("identify.chemical.empty", BlockDetails.number(capacity)));
		} else if (call(stack, "getTextComponent") instanceof Component text) {
			lines.add(Texts.translatable("identify.chemical", text.copy(),
					BlockDetails.number(longCall(stack, "getAmount")),
					BlockDetails.number(capacity)));
		}
	}

	/** True when the class or one of its superclasses has one of the names. */
	static boolean extendsClass(Object object, String... names) {
		// Walks from the runtime class up to, but not including, Object and compares names as
		// strings, so the named classes never have to be loaded for the check.
		Class<?> type = object.getClass();
		while (type != null && type != Object.class) {
			for (String name : names) {
				if (type.getName().equals(name)) {
					return true;
				}
			}
			type = type.getSuperclass();
		}
		return false;
	}

	/** True when the class or a superclass implements the named interface, directly or indirectly. */
	static boolean implementsClass(Object object, String name) {
		// Checks each class in the superclass chain, because getInterfaces returns only the
		// interfaces a class declares itself, not those of its superclasses.
		Class<?> type = object.getClass();
		while (type != null && type != Object.class) {
			if (hasInterface(type, name)) {
				return true;
			}
			type = type.getSuperclass();
		}
		return false;
	}

	private static boolean hasInterface(Class<?> type, String name) {
		// Recurses into each interface's own superinterfaces, matching an interface itself before
		// its parents.
		for (Class<?> face : type.getInterfaces()) {
			if (face.getName().equals(name) || hasInterface(face, name)) {
				return true;
			}
		}
		return false;
	}

	/** Reads a field value through the cache, searching the class and its superclasses. */
	static Object field(Object object, String name) throws ReflectiveOperationException {
		// A miss throws NoSuchFieldException, so providers probe with hasField first when a field
		// may be absent. Both methods share the key, so whichever runs first fills the cache for
		// the other.
		String key = object.getClass().getName() + "#" + name;
		Object member = MEMBERS.computeIfAbsent(key, k -> findField(object.getClass(), name));
		if (member == MISSING) {
			throw new NoSuchFieldException(name);
		}
		// Field.get boxes primitive values, which is why callers cast the result to Number or
		// compare it with Boolean.TRUE.
		return ((Field) member).get(object);
	}

	/** True when the object's class declares or inherits the field, cached either way. */
	static boolean hasField(Object object, String name) {
		String key = object.getClass().getName() + "#" + name;
		return MEMBERS.computeIfAbsent(key, k -> findField(object.getClass(), name)) != MISSING;
	}

	/** Invokes a zero-argument method through the cache. */
	static Object call(Object object, String name) throws ReflectiveOperationException {
		// Uses the same cache key as hasMethod. A miss throws NoSuchMethodException, and an
		// exception thrown by the target arrives wrapped in InvocationTargetException.
		String key = object.getClass().getName() + "." + name;
		Object member = MEMBERS.computeIfAbsent(key, k -> findMethod(object.getClass(), name));
		if (member == MISSING) {
			throw new NoSuchMethodException(name);
		}
		return ((Method) member).invoke(object);
	}

	/** True when the object's class has the zero-argument method, cached either way. */
	static boolean hasMethod(Object object, String name) {
		String key = object.getClass().getName() + "." + name;
		return MEMBERS.computeIfAbsent(key, k -> findMethod(object.getClass(), name)) != MISSING;
	}

	/** Invokes a public one-argument method through the cache. */
	static Object call1(Object object, String name, Object argument)
			throws ReflectiveOperationException {
		// The /1 suffix keeps one-argument lookups apart from zero-argument ones of the same name.
		// The argument is passed as-is, so a primitive parameter receives it unboxed, and a null
		// for a primitive parameter fails in invoke.
		String key = object.getClass().getName() + "." + name + "/1";
		Object member = MEMBERS.computeIfAbsent(key, k -> findMethod1(object.getClass(), name));
		if (member == MISSING) {
			throw new NoSuchMethodException(name);
		}
		return ((Method) member).invoke(object, argument);
	}

	/** True when the object's class has the public one-argument method, cached either way. */
	static boolean hasMethod1(Object object, String name) {
		String key = object.getClass().getName() + "." + name + "/1";
		return MEMBERS.computeIfAbsent(key, k -> findMethod1(object.getClass(), name)) != MISSING;
	}

	private static Object findMethod1(Class<?> type, String name) {
		// Only public methods, including inherited ones, are seen, and no setAccessible is done.
		// With several one-argument overloads the first one returned wins, and getMethods returns
		// them in no fixed order.
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == 1) {
				return method;
			}
		}
		return MISSING;
	}

	private static Object findField(Class<?> type, String name) {
		// The first class in the chain that declares the name wins, so a subclass field hides a
		// superclass field of the same name.
		for (Class<?> current = type; current != null && current != Object.class;
			 current = current.getSuperclass()) {
			try {
				Field field = current.getDeclaredField(name);
				// Makes private and protected fields readable. If this throws, the catch moves on
				// to the superclass instead of caching a miss at once.
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException | RuntimeException ignored) {
				// Try the superclass next.
			}
		}
		return MISSING;
	}

	private static Object findMethod(Class<?> type, String name) {
		// Declared methods of the class and its superclasses first, including non-public ones.
		for (Class<?> current = type; current != null && current != Object.class;
			 current = current.getSuperclass()) {
			// The first zero-parameter match in the nearest class wins.
			for (Method method : current.getDeclaredMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == 0) {
					try {
						method.setAccessible(true);
					} catch (RuntimeException ignored) {
						// A method that cannot be made accessible is cached as missing, without
						// trying the public fallback below.
						return MISSING;
					}
					return method;
				}
			}
		}
		// No declared member: fall back to the merged view for methods inherited from interfaces.
		for (Method method : type.getMethods()) {
			// These public methods are returned without setAccessible.
			if (method.getName().equals(name) && method.getParameterCount() == 0) {
				return method;
			}
		}
		return MISSING;
	}

	static float floatField(Object object, String name) throws ReflectiveOperationException {
		// A null or non-numeric value throws from the cast or the unboxing, and read catches it.
		return ((Number) field(object, name)).floatValue();
	}

	static long longField(Object object, String name) throws ReflectiveOperationException {
		return ((Number) field(object, name)).longValue();
	}

	static boolean isTrue(Object value) {
		return Boolean.TRUE.equals(value);
	}

	static boolean boolField(Object object, String name) throws ReflectiveOperationException {
		// A null or non-Boolean value counts as false.
		return Boolean.TRUE.equals(field(object, name));
	}

	static long longCall(Object object, String name) throws ReflectiveOperationException {
		return ((Number) call(object, name)).longValue();
	}

	static String number(double value) {
		// Math.round rounds half up, so 2.5 becomes 3 and -2.5 becomes -2, before BlockDetails
		// formats the long.
		return BlockDetails.number(Math.round(value));
	}

	static String decimal(double value) {
		// Values of 100000 or more in magnitude, or within 0.05 of a whole number, are printed
		// whole; for example, 7.97 becomes 8. Other values get one decimal with comma grouping
		// under Locale.ROOT, so 1234.3 prints "1,234.3".
		if (Math.abs(value) >= 100000.0 || Math.abs(value - Math.rint(value)) < 0.05) {
			return BlockDetails.number(Math.round(value));
		}
		return String.format(Locale.ROOT, "%,.1f", value);
	}

	static String percent(double value, double maximum) {
		// A maximum of zero or less yields "0%" instead of dividing. The ratio is clamped to 0..1
		// before rounding, so 3 of 8 gives 37.5, rounded to "38%", and an overshoot such as 250 of
		// 200 shows "100%".
		if (maximum <= 0.0) {
			return "0%";
		}
		return Math.round(Math.max(0.0, Math.min(1.0, value / maximum)) * 100.0) + "%";
	}

}
