/*
 * Exercises the client side. It checks which renderer each mod entity gets and which animation
 * each GeckoLib controller picks from the wolf's motion and sleep. It also checks that the head
 * bone follows the look. A wolf spawned on the server must be synced to the client copy, drawn
 * into the framebuffer, animated when it swings and dropped when discarded. Both tests tick the
 * shared Pack game and render the client by hand.
 */
package com.obsaro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obsaro.Pack;
import com.obsaro.entity.ObsaRoAnimations;
import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.ObsaRoRenderer;
import com.obsaro.init.ModEntities;

import java.nio.ByteBuffer;
import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.DyeColor;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.cache.object.GeoBone;

class ObsaRoClientTest {

	@Test
	void renderersAreRegisteredAndTheModelAnimatesTheWolfsState() {
		ObsaRoEntity wolf = Pack.tamed(Pack.owner(0.5, 0.5), 2.5, 0.5);
		Pack.game.client.render(0);
		var renderers = Pack.game.client.entityRenderDispatcher;
		assertInstanceOf(ThrownItemRenderer.class, renderers.getRenderer(ModEntities.THROWN_BONE.get().create(wolf.level())));
		ObsaRoRenderer renderer = (ObsaRoRenderer) renderers.getRenderer(wolf);
		var controllers = wolf.getAnimatableInstanceCache().getManagerForId(wolf.getId()).getAnimationControllers();
		// Rendering once runs the model's animation pass, so each lookup reads the animation
		// chosen for the wolf's current state rather than one left over from before the last
		// change.
		Function<String, RawAnimation> playing = name -> {
			renderer.render(wolf, 0, 0, new PoseStack(), new MultiBufferSource.BufferSource(), 0);
			return controllers.get(name).getCurrentRawAnimation();
		};

		wolf.yHeadRot = 30;
		wolf.setXRot(20);
		// With no movement the movement controller plays idle, and the head bone takes the yaw 30
		// and pitch 20 set above, converted from degrees to radians.
		assertEquals(ObsaRoAnimations.IDLE, playing.apply("movement"));
		GeoBone head = renderer.getGeoModel().getAnimationProcessor().getBone("head");
		assertEquals(30 * Mth.DEG_TO_RAD, head.getRotY(), 1e-6);
		assertEquals(20 * Mth.DEG_TO_RAD, head.getRotX(), 1e-6);
		// Null means the action controller plays nothing while the wolf is not attacking.
		assertNull(playing.apply("action"));
		wolf.setDeltaMovement(0.1, 0, 0);
		// Horizontal speed 0.1 picks walk and 0.6 picks run, so the switch between them lies
		// somewhere in that range.
		assertEquals(ObsaRoAnimations.WALK, playing.apply("movement"));
		wolf.setDeltaMovement(0.6, 0, 0);
		assertEquals(ObsaRoAnimations.RUN, playing.apply("movement"));

		wolf.setBedPos(new BlockPos(2, 64, 0));
		wolf.setSleepingOnBed(true);
		wolf.yHeadRot = 60;
		// With a bed set and the sleep flag on, the sleep controller plays sleep and the movement
		// controller is cleared.
		assertEquals(ObsaRoAnimations.SLEEP, playing.apply("sleep"));
		assertNull(playing.apply("movement"));
		// Asleep, the head doesn't follow the look: it rests in the sleep animation's pose.
		assertEquals(0, head.getRotY(), 1e-6);
		// 15 degrees of pitch is the sleep pose's own head angle, not the 20 set earlier.
		assertEquals(15 * Mth.DEG_TO_RAD, head.getRotX(), 1e-6);
	}

	@Test
	void theServersWolfIsTrackedIntoTheClientAndDrawnEachFrame() {
		Pack.owner(0.5, 0.5);
		ObsaRoEntity wolf = Pack.wolf(Pack.game.server.overworld(), -500, -495);
		// One tick lets the server send the new entity to the client level, where it is found
		// under the same id.
		Pack.game.tick(1);
		ObsaRoEntity seen = (ObsaRoEntity) Pack.game.client.level.getEntity(wolf.getId());
		wolf.setCollarColor(DyeColor.BLUE);
		// The collar colour reaches the client copy only after another tick, so it travels as
		// synced entity data.
		Pack.game.tick(1);
		assertEquals(DyeColor.BLUE, seen.getCollarColor());
		Pack.game.client.render(0);
		// Drawn under the crosshair, on its feet, in its texture's white.
		int height = Pack.game.client.getWindow().getHeight();
		// One pixel column down the middle of the window, four RGBA bytes per row.
		ByteBuffer column = BufferUtils.createByteBuffer(height * 4);
		Pack.game.client.getMainRenderTarget().bindWrite(false);
		GL11.glReadPixels(Pack.game.client.getWindow().getWidth() / 2, 0, 1, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, column);
		int rows = 0;
		// glReadPixels returns rows from the bottom of the window up, so scanning the first half
		// covers the part below the crosshair. 0xFFFFFFFF is all four channels at 255, and more
		// than 10 such rows means the wolf's body fills them.
		for (int y = 0; y < height / 2; y++) {
			rows += column.getInt(y * 4) == 0xFFFFFFFF ? 1 : 0;
		}
		assertTrue(rows > 10, rows + " rows");
		var controllers = seen.getAnimatableInstanceCache().getManagerForId(seen.getId()).getAnimationControllers();
		assertNull(controllers.get("action").getCurrentRawAnimation());
		// The server's wolf bites: the client's copy swings and plays the attack.
		wolf.swing(InteractionHand.MAIN_HAND);
		Pack.game.tick(1);
		Pack.game.client.render(0);
		assertEquals(ObsaRoAnimations.ATTACK, controllers.get("action").getCurrentRawAnimation());
		// Discarding on the server removes the client copy after a single tick.
		wolf.discard();
		Pack.game.tick(1);
		assertNull(Pack.game.client.level.getEntity(wolf.getId()));
	}
}
