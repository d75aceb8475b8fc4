/*
 * Defines the pelican eel's model layer, found through LAYER_LOCATION, as a single part named body
 * on a 64×32 texture sheet.
 */
package com.alvizo.theabyss.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;

public class PelicanEel {
    public static final ModelLayerLocation LAYER_LOCATION =
        new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("create_abyss", "pelican_eel"), "main");

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The box spans x −3..3, y −9..0 and z −8..8 around a pivot 24 units down, so its bottom
        // face sits at y 24.
        mesh.getRoot().addOrReplaceChild("body",
            CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -9.0F, -8.0F, 6.0F, 9.0F, 16.0F), PartPose.offset(0.0F, 24.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }
}
