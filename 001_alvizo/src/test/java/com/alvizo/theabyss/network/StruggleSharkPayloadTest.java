package com.alvizo.theabyss.network;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.theabyss.entities.CookiecutterSharkEntity;
import com.alvizo.theabyss.entities.EntityRegistry;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Game;

class StruggleSharkPayloadTest {

    /** Each jump press is a struggle sent for the shark latched on the player, and only that one; the tenth frees him. */
    @Test
    void jumpPressesStruggleFreeOfTheLatchedSharkOnly() {
        Game game = Game.start();
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer other = new ServerPlayer(game.server, game.server.overworld(), "Other");
        CookiecutterSharkEntity mine = shark(game.server.overworld(), game.player, -1);
        CookiecutterSharkEntity theirs = shark(game.server.overworld(), other, -1);
        // The client's copies of both, as the server's entity tracking sends them.
        CookiecutterSharkEntity mineSeen = shark(mc.level, mc.player, mine.getId());
        CookiecutterSharkEntity theirsSeen = shark(mc.level, null, theirs.getId());
        try {
            jump(game, 9);
            assertTrue(mine.isLatchedTo(game.player));
            for (int i = 0; i < 10; i++) {
                PacketDistributor.sendToServer(new StruggleSharkPayload(theirs.getId()));
            }
            assertTrue(theirs.isLatchedTo(other));
            jump(game, 1);
            assertFalse(mine.isLatchedTo(game.player));
            assertTrue(theirs.isLatchedTo(other));
        } finally {
            mine.discard();
            theirs.discard();
            mineSeen.discard();
            theirsSeen.discard();
        }
    }

    private static CookiecutterSharkEntity shark(Level level, Player prey, int id) {
        CookiecutterSharkEntity shark = EntityRegistry.COOKIECUTTER_SHARK.get().create(level);
        if (id >= 0) {
            shark.setId(id);
        }
        shark.moveTo(Game.start().player.position());
        shark.latchOnto(prey);
        level.addFreshEntity(shark);
        return shark;
    }

    private static void jump(Game game, int presses) {
        for (int i = 0; i < presses; i++) {
            KeyMapping.click(InputConstants.getKey(GLFW.GLFW_KEY_SPACE, 0));
        }
        game.tick(1);
    }
}
