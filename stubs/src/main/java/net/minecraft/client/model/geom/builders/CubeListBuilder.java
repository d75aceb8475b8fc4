// Stand-in for Minecraft's cube list builder: boxes (texture offset, corner, size).
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    public final List<float[]> cubes = new ArrayList<>();
    private int texU;
    private int texV;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        // Only bare floats are stored, with no mirroring or deformation as in Minecraft.
        cubes.add(new float[] {texU, texV, x, y, z, width, height, depth});
        return this;
    }
}
