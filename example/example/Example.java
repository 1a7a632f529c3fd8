// The example: plays the host. It loads the mod as Fabric and as NeoForge do, builds a small
// single-player world, aims at each block, runs frames and prints what the HUD drew; then it
// connects to the stand-in bridge server and prints what BridgeClient returns.
package example;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.identify.bridge.BridgeClient;
import dev.identify.bridge.BridgeServer;
import dev.identify.neoforge.IdentifyNeoForge;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import team.reborn.energy.api.EnergyStorage;
import vectorwing.farmersdelight.common.block.entity.CookingPotBlockEntity;

public final class Example {
    private static final Minecraft MC = Minecraft.getInstance();
    private static final IntegratedServer SERVER = new IntegratedServer();
    private static final ServerLevel SERVER_LEVEL = new ServerLevel(Level.OVERWORLD);
    private static final BlockPos PRESS = new BlockPos(0, 64, 0), POT = new BlockPos(1, 64, 0),
            BOILER = new BlockPos(2, 64, 0), AIR = new BlockPos(3, 64, 0);

    private Example() {
    }

    public static void main(String[] args) throws InterruptedException {
        world();
        // Fabric: the loader creates the client entrypoints named in fabric.mod.json and calls them.
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        hud("Fabric", HudElementRegistry::render);
        // NeoForge: the loader creates the @Mod class with the mod bus, then posts the event.
        IEventBus modBus = BusBuilder.builder().build();
        new IdentifyNeoForge(modBus);
        RegisterGuiLayersEvent layers = new RegisterGuiLayersEvent();
        modBus.post(layers);
        hud("NeoForge", layers::render);
        bridge();
    }

    /** The same blocks in the server's level and the client's; block entities live on the server. */
    private static void world() {
        Level clientLevel = new Level(Level.OVERWORLD);
        SERVER.addLevel(SERVER_LEVEL);
        MC.singleplayerServer = SERVER;
        MC.level = clientLevel;
        Block press = new Block("block.create.mechanical_press"), pot = new Block("block.farmersdelight.cooking_pot"),
                boiler = new Block("block.example.boiler");
        FluidVariant water = FluidVariant.of(new Fluid(new Block("block.minecraft.water")));
        SERVER_LEVEL.setBlock(PRESS, press, new KineticBlockEntity(PRESS, -32, 2048, 512));
        SERVER_LEVEL.setBlock(POT, pot, new CookingPotBlockEntity(POT, 150, 200, true,
                List.of(stack("farmersdelight", "tomato", 2), ItemStack.EMPTY, stack("minecraft", "carrot", 5))));
        SERVER_LEVEL.setBlock(BOILER, boiler, new Boiler(BOILER, 12_345, 100_000,
                List.of(new Boiler.Tank(water, 2_500 * 81, 8_000 * 81), new Boiler.Tank(null, 0, 4_000 * 81))));
        clientLevel.setBlock(PRESS, press, null);
        clientLevel.setBlock(POT, pot, null);
        clientLevel.setBlock(BOILER, boiler, null);
        // The boiler's mod offers its storages through the lookups, as it would on load.
        EnergyStorage.SIDED.registerForBlockEntity((blockEntity, side) -> (Boiler) blockEntity, Boiler.class);
        FluidStorage.SIDED.registerForBlockEntity((blockEntity, side) -> (Boiler) blockEntity, Boiler.class);
    }

    /** Aims at each block, runs three frames with the server's tasks and a tick after each, prints the last. */
    private static void hud(String loader, Consumer<GuiGraphics> frame) {
        for (BlockPos pos : List.of(PRESS, POT, BOILER, AIR)) {
            MC.hitResult = new BlockHitResult(pos == AIR ? HitResult.Type.MISS : HitResult.Type.BLOCK, pos);
            GuiGraphics graphics = null;
            for (int i = 0; i < 3; i++) {
                graphics = new GuiGraphics(320);
                frame.accept(graphics);
                SERVER.runAllTasks();
                SERVER_LEVEL.tick();
                MC.level.tick();
            }
            System.out.println(loader + " HUD at " + pos + ": " + (graphics.drawn.isEmpty() ? "nothing drawn" : ""));
            graphics.drawn.forEach(line -> System.out.println("  " + line));
        }
    }

    private static void bridge() throws InterruptedException {
        BridgeServer server = new BridgeServer(SERVER_LEVEL, 1, ClientPlayNetworking::receive);
        server.addEntity(new BridgeServer.Mob(7, "minecraft:zombie", 14.5, 20, List.of(stack("minecraft", "iron_sword", 1))));
        server.addEntity(new BridgeServer.Mob(8, "minecraft:cow", 10, 10, List.of()));
        MC.connection = server.connect();
        System.out.println("bridge active(): " + poll(server, () -> BridgeClient.active() ? true : null));
        System.out.println("bridge has(\"blocks\"): " + BridgeClient.has("blocks") + ", has(\"effects\"): " + BridgeClient.has("effects"));
        System.out.println("bridge info(): " + BridgeClient.info());
        int blockSections = BridgeClient.BLOCK_ITEMS | BridgeClient.BLOCK_PROGRESS | BridgeClient.BLOCK_STORAGE;
        System.out.println("bridge block(" + POT + "): " + poll(server, () -> BridgeClient.block(POT, blockSections)));
        int entitySections = BridgeClient.ENTITY_HEALTH | BridgeClient.ENTITY_ITEMS;
        // Both entities are asked for each frame, so their requests go out in batches of max_entities.
        List<?> both = poll(server, () -> {
            Object zombie = BridgeClient.entity(7, entitySections), cow = BridgeClient.entity(8, entitySections);
            return zombie == null || cow == null ? null : List.of(zombie, cow);
        });
        System.out.println("bridge entity(7): " + both.get(0));
        System.out.println("bridge entity(8): " + both.get(1));
    }

    /** Calls {@code call} once a frame, the server ticking between frames, until it gives an answer (at most 5 s). */
    private static <T> T poll(BridgeServer server, Supplier<T> call) throws InterruptedException {
        for (int frame = 0; frame < 250; frame++) {
            T answer = call.get();
            if (answer != null) {
                return answer;
            }
            server.tick();
            Thread.sleep(20);
        }
        return null;
    }

    private static ItemStack stack(String namespace, String path, int count) {
        return new ItemStack(Identifier.fromNamespaceAndPath(namespace, path), count);
    }
}
