// Stand-in for Minecraft's mouse handler: with no screen open, a left click attacks and a right click uses what the crosshair targets.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;

import java.util.List;

public class MouseHandler {
    private final Minecraft minecraft;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setup(long window) {
        GLFW.glfwSetMouseButtonCallback(window, this::onPress);
    }

    public void onPress(long windowPointer, int button, int action, int modifiers) {
        if (action != GLFW.GLFW_PRESS || minecraft.screen != null) {
            return;
        }
        Level level = minecraft.level;
        ServerPlayer server = minecraft.getSingleplayerServer().getPlayerList().getPlayer(minecraft.player.getUUID());
        Level serverLevel = server.level();
        Vec3 eye = minecraft.player.getEyePosition();
        // Reach is fixed at 4.5 blocks here; Minecraft reads the player's interaction range
        // attributes.
        Vec3 end = eye.add(minecraft.player.getLookAngle().scale(4.5));
        BlockHitResult block = null;
        // Samples the ray in small steps instead of tracing it exactly as Minecraft does.
        for (double t = 0; block == null && t <= 1; t += 0.01) {
            BlockPos pos = BlockPos.containing(eye.lerp(end, t));
            block = AABB.clip(level.getBlockState(pos).getShape(level, pos).toAabbs(), eye, end, pos);
        }
        double reach = block == null ? 9 : Math.min(9, block.getLocation().distanceToSqr(eye));
        Entity target = null;
        for (Entity entity : level.getEntities(minecraft.player, new AABB(eye, end), e -> !e.isSpectator())) {
            BlockHitResult hit = AABB.clip(List.of(entity.getBoundingBox()), eye, end, BlockPos.ZERO);
            if (hit != null && hit.getLocation().distanceToSqr(eye) < reach) {
                reach = hit.getLocation().distanceToSqr(eye);
                target = serverLevel.getEntity(entity.getId());
            }
        }
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && target != null) {
            // Acts on the server player directly, where Minecraft's client sends packets to the
            // server.
            server.attack(target);
        }
        if (button != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            return;
        }
        InteractionResult result = target != null ? server.interactOn(target, InteractionHand.MAIN_HAND) : InteractionResult.PASS;
        if (target == null && block != null) {
            if (!server.isShiftKeyDown() || server.getMainHandItem().isEmpty() && server.getOffhandItem().isEmpty()) {
                level.getBlockState(block.getBlockPos()).useWithoutItem(level, minecraft.player, block);
                result = serverLevel.getBlockState(block.getBlockPos()).useWithoutItem(serverLevel, server, block);
            }
            if (!result.consumesAction()) {
                result = server.getMainHandItem().useOn(new UseOnContext(server, InteractionHand.MAIN_HAND, block));
            }
        }
        if (result == InteractionResult.PASS) {
            server.getMainHandItem().use(serverLevel, server, InteractionHand.MAIN_HAND);
        }
    }
}
