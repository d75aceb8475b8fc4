/*
 * Renders the amphistium through AbyssRenderer, using textures/entity/amphistium.png and the model
 * baked from Amphistium's layer.
 */
package com.alvizo.theabyss.client.renderer;

import com.alvizo.theabyss.client.model.Amphistium;
import com.alvizo.theabyss.entities.AmphistiumEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class AmphistiumRenderer extends AbyssRenderer<AmphistiumEntity> {
    public AmphistiumRenderer(EntityRendererProvider.Context context) {
        super(context, "amphistium", Amphistium.LAYER_LOCATION);
    }
}
