/*
 * Builds a fresh event bus, lets the IdentifyNeoForge constructor subscribe to it, posts the layer
 * registration event and renders what was registered, then compares the recorded draw calls for a
 * stone block under the crosshair.
 */
package dev.identify.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/** Job 2: the @Mod class adds the layer when the event is posted on its bus. */
class IdentifyNeoForgeTest {
    @Test
    void postedEventRegistersTheLayer() {
        Minecraft mc = Minecraft.getInstance();
        BlockPos pos = new BlockPos(0, 0, 0);
        // The client is the shared singleton; its level and hit result put the stone block under
        // the crosshair for the layer to name.
        mc.level = new Level(Level.OVERWORLD);
        mc.level.setBlock(pos, new Block("block.minecraft.stone"), null);
        mc.hitResult = new BlockHitResult(HitResult.Type.BLOCK, pos);
        IEventBus bus = BusBuilder.builder().build();
        new IdentifyNeoForge(bus);
        RegisterGuiLayersEvent event = new RegisterGuiLayersEvent();
        bus.post(event);
        GuiGraphics graphics = new GuiGraphics(320);
        // On a 320-wide screen at 6 pixels a character, the 21-character key is 126 wide; the box
        // adds 4 on each side to 134, starts at (320 - 134) / 2 = 93 and ends at 227, and the text
        // sits 4 in at 97,8.
        event.render(graphics);
        // Outside single player only the name shows.
        assertEquals(List.of("box 93,4 to 227,22 #C0101010", "text 97,8 \"block.minecraft.stone\""), graphics.drawn);
    }
}
