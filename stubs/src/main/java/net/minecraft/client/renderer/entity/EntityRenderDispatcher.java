// Stand-in for Minecraft's entity render dispatcher: a renderer made from each registered provider when resources load, each entity in view drawn by its type's renderer at its place from the camera.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import java.util.HashMap;
import java.util.Map;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityModelSet entityModels;

    public EntityRenderDispatcher(Map<EntityType<?>, EntityRendererProvider<?>> providers, EntityModelSet entityModels) {
        this.providers = providers;
        this.entityModels = entityModels;
    }

    public void onResourceManagerReload() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(entityModels);
        renderers.clear();
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderer<? super E> getRenderer(E entity) {
        // Players get their type's renderer here, where Minecraft picks one by the player's skin
        // model.
        return (EntityRenderer<? super E>) renderers.get(entity.getType());
    }

    public <E extends Entity> void render(E entity, Frustum frustum, Vec3 camera, float partialTick, PoseStack poseStack,
                                          MultiBufferSource buffers) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null || !frustum.isVisible(entity.getBoundingBox().inflate(0.5))) {
            return;
        }
        Vec3 at = entity.getPosition(partialTick);
        BlockPos lit = BlockPos.containing(at);
        int light = entity.level().getBrightness(LightLayer.BLOCK, lit) << 4 | entity.level().getBrightness(LightLayer.SKY, lit) << 20;
        // Only the type's renderer draws here; Minecraft's dispatcher also adds the shadow and a
        // burning entity's flames.
        poseStack.pushPose();
        poseStack.translate(at.x - camera.x, at.y - camera.y, at.z - camera.z);
        renderer.render(entity, Mth.lerp(partialTick, entity.yRotO, entity.getYRot()), partialTick, poseStack, buffers, light);
        poseStack.popPose();
    }
}
