/*
 * Runs the mod through the Fabric path. load() puts a kinetic block entity in the server level and
 * the bare block in the client level, then calls each client entrypoint the loader reports. One
 * test renders HUD frames with the crosshair on and off the block. The other connects a
 * BridgeServer and polls hello, block and entity queries, ticking the server between tries.
 */
package dev.identify.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.simibubi.create.content.contraptions.base.KineticTileEntity;

import dev.identify.bridge.BridgeClient;
import dev.identify.bridge.BridgeServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/** Jobs 1, 7, 8 and 9: the Fabric entrypoint's HUD and the bridge client against the stand-in server. */
class FabricJobsTest {
    static final Minecraft MC = Minecraft.getInstance();
    static final IntegratedServer SERVER = new IntegratedServer();
    static final ServerLevel SERVER_LEVEL = new ServerLevel(Level.OVERWORLD);
    static final BlockPos PRESS = new BlockPos(1, 2, 3), CHEST = new BlockPos(4, 5, 6);

    @BeforeAll
    static void load() {
        SERVER.addLevel(SERVER_LEVEL);
        MC.singleplayerServer = SERVER;
        // The block entity lives only in the server level; the client level gets the block with
        // null, so detail lines must come from the single-player server.
        MC.level = new Level(Level.OVERWORLD);
        Block press = new Block("block.create.press");
        // Speed 32, capacity 2048, stress 512, not overstressed: the expected lines read 32 rpm
        // and 512 / 2,048 su.
        SERVER_LEVEL.setBlock(PRESS, press, new KineticTileEntity(PRESS, 32, 2048, 512, false));
        MC.level.setBlock(PRESS, press, null);
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
    }

    @Test
    void hudShowsTheLookedAtBlocksLines() {
        MC.hitResult = new BlockHitResult(HitResult.Type.BLOCK, PRESS);
        GuiGraphics graphics = new GuiGraphics(320);
        HudElementRegistry.render(graphics);
        // The first frame cannot yet show server data; once the server runs its queued tasks, the
        // second frame's lines include it.
        SERVER.runAllTasks();
        graphics = new GuiGraphics(320);
        HudElementRegistry.render(graphics);
        // Index 0 is the box and 1 the name, so 2 and 3 are the first two detail lines.
        assertTrue(graphics.drawn.get(2).endsWith("\"Speed: 32 rpm\""), graphics.drawn.toString());
        assertTrue(graphics.drawn.get(3).endsWith("\"Stress: 512 / 2,048 su\""), graphics.drawn.toString());

        // A MISS at the same position draws nothing, not even the box.
        MC.hitResult = new BlockHitResult(HitResult.Type.MISS, PRESS);
        graphics = new GuiGraphics(320);
        HudElementRegistry.render(graphics);
        assertTrue(graphics.drawn.isEmpty());
    }

    @Test
    void bridgeAnswersHelloBlockAndEntities() throws InterruptedException {
        SERVER_LEVEL.setBlock(CHEST, new Block("block.minecraft.chest"), new Chest(CHEST));
        BridgeServer server = new BridgeServer(SERVER_LEVEL, 1, ClientPlayNetworking::receive);
        server.addEntity(new BridgeServer.Mob(7, "minecraft:zombie", 14.5, 20, List.of()));
        server.addEntity(new BridgeServer.Mob(8, "minecraft:cow", 10, 10, List.of()));
        MC.connection = server.connect();

        assertEquals(true, poll(server, () -> BridgeClient.active() ? true : null));
        assertTrue(BridgeClient.has("blocks"));
        assertFalse(BridgeClient.has("effects"));
        // With max_entities 1, the two entities below go out in separate requests.
        assertEquals(1, BridgeClient.info().get("max_entities"));

        // Items decode to ItemStacks by slot: EMPTY at 0 and three apples at 1.
        Map<String, Object> block = poll(server, () -> BridgeClient.block(CHEST, BridgeClient.BLOCK_ITEMS));
        List<?> items = (List<?>) block.get("items");
        assertEquals(2, items.size());
        assertEquals(ItemStack.EMPTY, items.get(0));
        assertEquals(3, ((ItemStack) items.get(1)).getCount());

        int sections = BridgeClient.ENTITY_HEALTH;
        List<?> both = poll(server, () -> {
            Map<String, Object> zombie = BridgeClient.entity(7, sections), cow = BridgeClient.entity(8, sections);
            return zombie == null || cow == null ? null : List.of(zombie, cow);
        });
        assertEquals(14.5, ((Map<?, ?>) both.get(0)).get("health"));
        assertEquals("minecraft:cow", ((Map<?, ?>) both.get(1)).get("type"));
        // Entity 9 was never added and is asked for here for the first time, so the query returns
        // null.
        assertNull(BridgeClient.entity(9, sections));
    }

    /**
     * Gives up after 200 frames of 20 ms, about 4 s, and fails the test instead of returning null.
     */
    static <T> T poll(BridgeServer server, Supplier<T> call) throws InterruptedException {
        for (int frame = 0; frame < 200; frame++) {
            T answer = call.get();
            if (answer != null) {
                return answer;
            }
            server.tick();
            Thread.sleep(20);
        }
        throw new AssertionError("no answer");
    }

    /**
     * A two-slot Container whose slot 1 holds three apples; every other slot is EMPTY.
     */
    static final class Chest extends BlockEntity implements Container {
        Chest(BlockPos pos) {
            super(pos);
        }

        public int getContainerSize() {
            return 2;
        }

        public ItemStack getItem(int slot) {
            return slot == 1 ? new ItemStack(Identifier.fromNamespaceAndPath("minecraft", "apple"), 3) : ItemStack.EMPTY;
        }
    }
}
