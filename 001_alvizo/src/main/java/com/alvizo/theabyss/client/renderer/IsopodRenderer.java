/*
 * Renders the isopod through AbyssRenderer, using textures/entity/isopod.png and the model baked
 * from Isopod's layer.
 */
package com.alvizo.theabyss.client.renderer;

import com.alvizo.theabyss.client.model.Isopod;
import com.alvizo.theabyss.entities.IsopodEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class IsopodRenderer extends AbyssRenderer<IsopodEntity> {
    public IsopodRenderer(EntityRendererProvider.Context context) {
        super(context, "isopod", Isopod.LAYER_LOCATION);
    }
}
