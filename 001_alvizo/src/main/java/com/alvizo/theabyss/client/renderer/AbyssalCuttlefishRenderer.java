/*
 * Renders the abyssal cuttlefish through AbyssRenderer, using
 * textures/entity/abyssal_cuttlefish.png and the model baked from AbyssalCuttlefish's layer.
 */
package com.alvizo.theabyss.client.renderer;

import com.alvizo.theabyss.client.model.AbyssalCuttlefish;
import com.alvizo.theabyss.entities.AbyssalCuttlefishEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class AbyssalCuttlefishRenderer extends AbyssRenderer<AbyssalCuttlefishEntity> {
    public AbyssalCuttlefishRenderer(EntityRendererProvider.Context context) {
        super(context, "abyssal_cuttlefish", AbyssalCuttlefish.LAYER_LOCATION);
    }
}
