package com.alvizo.highseas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.highseas.sail.SailGroup;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Game;

public class BoatManagerTest {

    /// Places an item's block as a player does: over its place, looking down, it right-clicks the top of the block below.
    public static void place(Item item, BlockPos pos) {
        Game game = Game.start();
        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
        // Pitch 90 looks straight down from one block above pos, so the click lands on the top
        // face of the block under pos.
        game.player.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 0, 90);
        // A tick first so the client has the new item and position before the click.
        game.tick(1);
        Sea.click(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
    }

    /// A boat with a 9x5 deck at y 63 of its plot, assembled and put under the world's origin: a 3x4 main sail across
    /// z with its mast behind it (-z), and a triangular jib across x with its right angle at the high z and low y end.
    public static SubLevel boatWithSails() {
        ServerLevel level = Game.start().server.overworld();
        BlockPos deck = new BlockPos(-5000, 63, 20);
        // offset(8, 0, 4) is inclusive, giving the 9x5 deck.
        Sea.fill(level, deck, deck.offset(8, 0, 4), Blocks.STONE.defaultBlockState());
        SubLevel boat = Sea.assemble(deck, deck.offset(8, 0, 4), new Vector3d(0.5, 63.5, 0.5), new Quaterniond());
        // Taken from the plot centre: 9 wide and 5 deep put the centre 4 and 2 from the deck's low
        // corner.
        BlockPos o = new BlockPos(boat.getPlot().centerX() - 4, 63, boat.getPlot().centerZ() - 2);
        for (int y = 1; y <= 4; y++) {
            // The mast stands at x 2, z 0, one block behind the sail row at z 1; each place()
            // ticks once, so sail blocks go up one per tick.
            level.setBlock(o.offset(2, y, 0), Blocks.STONE.defaultBlockState(), 3);
            for (int x = 1; x <= 3; x++) place(CreateHighSeas.BOAT_SAIL_ITEM.get(), o.offset(x, y, 1));
        }
        for (int y = 1; y <= 3; y++) {
            // z starts at y: rows of 3, 2 and 1 blocks make a 6-block triangle whose right angle
            // is at z 3, y 1.
            for (int z = y; z <= 3; z++) place(CreateHighSeas.BOAT_SAIL_ITEM.get(), o.offset(6, y, z));
        }
        return boat;
    }

    @Test
    void sailSurfacesOnABoatBecomeSailGroupsThatDecayWhenTakenDown() {
        Game game = Game.start();
        assertTrue(BoatManager.isEnabled());
        BoatManager.Side client = BoatManager.side(true);
        SubLevel boat = boatWithSails();
        BlockPos o = new BlockPos(boat.getPlot().centerX() - 4, 63, boat.getPlot().centerZ() - 2);
        game.tick(1);
        long start = game.client.level.getGameTime();
        game.tick(BoatManager.DECAY_TICKS);
        // The main sail stood six ticks before the jib, whose blocks went up a tick each.
        SailGroup main = new SailGroup(Direction.Axis.Z, Vec3.atCenterOf(o.offset(2, 2, 1)).add(0, 0.5, 0), 12, o.offset(1, 1, 1), o.offset(3, 4, 1), -1, 0, 0, 0, start - 6);
        List<SailGroup> sails = client.sails.get(boat.getUniqueId());
        assertEquals(main, sails.get(0));
        SailGroup jib = sails.get(1);
        assertEquals(new SailGroup(Direction.Axis.X, jib.localCenter(), 6, o.offset(6, 1, 1), o.offset(6, 3, 3), 1, -1, 1, 3, start), jib);
        // Block centres at 1.5, 2.5 and 3.5 above o hold 3, 2 and 1 blocks: (4.5 + 5 + 3.5) / 6 =
        // 13/6 = 2 + 1/6.
        assertEquals(o.getY() + 2 + 1 / 6.0, jib.localCenter().y, 1e-9);

        // A sail block taken off leaves a 3x3 main sail; the 3x4 one decays.
        game.server.overworld().setBlock(o.offset(1, 4, 1), Blocks.AIR.defaultBlockState(), 3);
        game.server.overworld().setBlock(o.offset(3, 4, 1), Blocks.AIR.defaultBlockState(), 3);
        game.server.overworld().setBlock(o.offset(2, 4, 1), Blocks.AIR.defaultBlockState(), 3);
        game.tick(1);
        assertEquals(o.offset(3, 3, 1), client.sails.get(boat.getUniqueId()).get(0).max());
        assertEquals(main, client.decaying.get(boat.getUniqueId()).get(0).group());
        // Still decaying after DECAY_TICKS - 1 ticks, gone on the next one.
        game.tick(BoatManager.DECAY_TICKS - 1);
        assertEquals(1, client.decaying.get(boat.getUniqueId()).size());
        game.tick(1);
        assertTrue(client.decaying.isEmpty());

        ClientLevel level = game.client.level;
        // With no client level, a client tick clears every client sail; the level is put back
        // straight after.
        Minecraft.getInstance().level = null;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        Minecraft.getInstance().level = level;
        assertTrue(client.sails.isEmpty());
        Sea.wreck();
    }
}
