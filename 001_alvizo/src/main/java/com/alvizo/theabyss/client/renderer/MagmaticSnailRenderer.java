/*
 * Renders the magmatic snail through AbyssRenderer, using textures/entity/magmatic_snail.png and
 * the model baked from MagmaticSnail's layer.
 */
package com.alvizo.theabyss.client.renderer;

import com.alvizo.theabyss.client.model.MagmaticSnail;
import com.alvizo.theabyss.entities.MagmaticSnailEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class MagmaticSnailRenderer extends AbyssRenderer<MagmaticSnailEntity> {
    public MagmaticSnailRenderer(EntityRendererProvider.Context context) {
        super(context, "magmatic_snail", MagmaticSnail.LAYER_LOCATION);
    }
}
