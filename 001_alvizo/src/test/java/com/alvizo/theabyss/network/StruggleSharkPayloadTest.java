/*
 * Checks the shark latch and struggle flow in the abyss. A shark placed beside a diver in water
 * latches on within 40 ticks, the client's copy reports the same latch, and the shark rides along
 * as the diver moves. Jump presses free only the presser's own latch after ten, while
 * StruggleSharkPayload packets aimed at a second diver's shark, 20 blocks away, free nobody.
 */
package com.alvizo.theabyss.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.theabyss.entities.CookiecutterSharkEntity;
import com.alvizo.theabyss.entities.EntityRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Game;

class StruggleSharkPayloadTest {

    /**
     * A shark next to a diver in the abyss latches on and stays on him, the client sees it, and ten jump presses free him;
     * presses made while free don't count, and struggles for another diver's shark free nobody.
     */
    @Test
    void sharkLatchesOntoADiverWhoseTenJumpPressesFreeHim() {
        Game game = Game.start();
        Minecraft mc = Minecraft.getInstance();
        ServerLevel abyss = game.server.getLevel(ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("create_abyss", "abyss")));
        ServerPlayer other = new ServerPlayer(game.server, abyss, "Other");
        game.run("/execute in create_abyss:abyss run tp 0.5 -50 0.5");
        other.moveTo(20.5, -50, 0.5);
        abyss.addFreshEntity(other);
        jump(game, 4); // pressed while free: not kept for the next latch
        CookiecutterSharkEntity mine = shark(abyss, game.player);
        CookiecutterSharkEntity theirs = shark(abyss, other);
        try {
            game.tick(40);
            assertTrue(mine.isLatchedTo(game.player));
            assertTrue(theirs.isLatchedTo(other));
            assertTrue(((CookiecutterSharkEntity) mc.level.getEntity(mine.getId())).isLatchedTo(mc.player));
            game.player.moveTo(1.5, -49, 1.5);
            game.tick(1);
            // After the diver moves, the latched shark sits 0.9 above his feet, within 1e-6.
            assertEquals(game.player.getY() + 0.9, mine.getY(), 1e-6);

            for (int i = 0; i < 10; i++) {
                // These ten packets name the other diver's shark, and both latches must survive
                // them.
                PacketDistributor.sendToServer(new StruggleSharkPayload(theirs.getId()));
            }
            // Nine presses leave him latched, the tenth frees him, and the 20 ticks that follow
            // let the client's copy of the shark see the release.
            jump(game, 9);
            assertTrue(mine.isLatchedTo(game.player));
            jump(game, 1);
            game.tick(20);
            assertFalse(((CookiecutterSharkEntity) mc.level.getEntity(mine.getId())).isLatchedTo(mc.player));
            assertTrue(theirs.isLatchedTo(other));
        } finally {
            mine.discard();
            theirs.discard();
            other.discard();
            game.run("/execute in minecraft:overworld run tp 0.5 64 0.5");
            game.tick(1);
        }
    }

    /** A shark beside the player, in a pool of water around him. */
    private static CookiecutterSharkEntity shark(ServerLevel abyss, Player diver) {
        // 343 is 7 cubed, so i splits into offsets -3..3 on x (i % 7), y (i / 7 % 7) and z (i /
        // 49), filling a 7-block water cube centred on the diver. For example, i = 0 gives (-3,
        // -3, -3) and i = 342 gives (3, 3, 3).
        for (int i = 0; i < 343; i++) {
            abyss.setBlock(diver.blockPosition().offset(i % 7 - 3, i / 7 % 7 - 3, i / 49 - 3), Blocks.WATER.defaultBlockState(), 3);
        }
        CookiecutterSharkEntity shark = EntityRegistry.COOKIECUTTER_SHARK.get().create(abyss);
        // The shark starts 1.5 blocks along +x from the diver at his height.
        shark.moveTo(diver.getX() + 1.5, diver.getY(), diver.getZ());
        abyss.addFreshEntity(shark);
        return shark;
    }

    private static void jump(Game game, int presses) {
        Minecraft mc = Minecraft.getInstance();
        // Every press is sent before a single tick runs.
        for (int i = 0; i < presses; i++) {
            Sea.key(GLFW.GLFW_KEY_SPACE, true);
        }
        game.tick(1);
    }
}
