// Stand-in for GeckoLib's entity renderer: runs the model's animation pass for the entity through its model, with no drawing.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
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
        AnimationState<T> state = new AnimationState<>(entity, 0.0F, speed, partialTick, speed > 0.015F);
        float headYaw = entity instanceof LivingEntity living ? Mth.wrapDegrees(living.yHeadRot - living.yBodyRot) : 0.0F;
        state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(false,
                entity instanceof LivingEntity living && living.isBaby(), headYaw, entity.getXRot()));
        getGeoModel().handleAnimations(entity, entity.getId(), state);
    }
}
