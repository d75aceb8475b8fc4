/*
 * Renders the cookiecutter shark through AbyssRenderer, using
 * textures/entity/cookiecutter_shark.png and the model baked from CookiecutterShark's layer.
 */
package com.alvizo.theabyss.client.renderer;

import com.alvizo.theabyss.client.model.CookiecutterShark;
import com.alvizo.theabyss.entities.CookiecutterSharkEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class CookiecutterSharkRenderer extends AbyssRenderer<CookiecutterSharkEntity> {
    public CookiecutterSharkRenderer(EntityRendererProvider.Context context) {
        super(context, "cookiecutter_shark", CookiecutterShark.LAYER_LOCATION);
    }
}
