// Stand-in for Minecraft's mesh definition.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

import java.util.LinkedHashMap;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(CubeListBuilder.create(), PartPose.ZERO, new LinkedHashMap<>());

    public PartDefinition getRoot() {
        return root;
    }
}
