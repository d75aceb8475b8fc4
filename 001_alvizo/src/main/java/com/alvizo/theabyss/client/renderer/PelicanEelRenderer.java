/*
 * Renders the pelican eel through AbyssRenderer, using textures/entity/pelican_eel.png and the
 * model baked from PelicanEel's layer.
 */
package com.alvizo.theabyss.client.renderer;

import com.alvizo.theabyss.client.model.PelicanEel;
import com.alvizo.theabyss.entities.PelicanEelEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class PelicanEelRenderer extends AbyssRenderer<PelicanEelEntity> {
    public PelicanEelRenderer(EntityRendererProvider.Context context) {
        super(context, "pelican_eel", PelicanEel.LAYER_LOCATION);
    }
}
