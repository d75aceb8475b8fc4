// Stand-in for GeckoLib's entity renderer: runs the model's animation pass for the entity through its model, then draws each bone's cubes, turned about its pivot, with the model's texture.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    protected final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight) {
        float speed = (float) entity.getDeltaMovement().horizontalDistance();
        // limbSwing is fixed at 0 and limbSwingAmount is the horizontal speed here, whereas
        // GeckoLib takes both from the entity's walk animation.
        AnimationState<T> state = new AnimationState<>(entity, 0.0F, speed, partialTick, speed > 0.015F);
        float headYaw = entity instanceof LivingEntity living ? Mth.wrapDegrees(living.yHeadRot - living.yBodyRot) : 0.0F;
        // The first flag is always false in this stub; GeckoLib sets it for an entity seated on a
        // vehicle.
        state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(false,
                entity instanceof LivingEntity living && living.isBaby(), headYaw, entity.getXRot()));
        state.setData(DataTickets.TICK, entity.tickCount + (double) partialTick);
        getGeoModel().handleAnimations(entity, entity.getId(), state);
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(getGeoModel().getTextureResource(entity)));
        poseStack.pushPose();
        poseStack.mulPose(new Quaternionf().rotationY((180.0F - entityYaw) * Mth.DEG_TO_RAD));
        for (GeoBone bone : getGeoModel().getAnimationProcessor().getRegisteredBones()) {
            if (bone.getParent() == null) {
                renderRecursively(poseStack, bone, buffer, packedLight);
            }
        }
        poseStack.popPose();
    }

    private void renderRecursively(PoseStack poseStack, GeoBone bone, VertexConsumer buffer, int packedLight) {
        float[] pivot = bone.getPivot();
        float[] position = bone.getPosition();
        poseStack.pushPose();
        poseStack.translate((pivot[0] + position[0]) / 16.0F, (pivot[1] + position[1]) / 16.0F, (pivot[2] + position[2]) / 16.0F);
        poseStack.mulPose(new Quaternionf().rotationZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()));
        poseStack.translate(-pivot[0] / 16.0F, -pivot[1] / 16.0F, -pivot[2] / 16.0F);
        bone.getCubes().render(poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY);
        for (GeoBone child : bone.getChildBones()) {
            renderRecursively(poseStack, child, buffer, packedLight);
        }
        poseStack.popPose();
    }
}
