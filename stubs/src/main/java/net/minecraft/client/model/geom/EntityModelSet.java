// Stand-in for Minecraft's entity model set: the registered layer definitions, baked into model parts when asked for.
package net.minecraft.client.model.geom;

import net.minecraft.client.model.geom.builders.LayerDefinition;

import java.util.Map;
import java.util.function.Supplier;

public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> roots;

    public EntityModelSet(Map<ModelLayerLocation, Supplier<LayerDefinition>> roots) {
        this.roots = roots;
    }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        Supplier<LayerDefinition> definition = roots.get(layer);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return definition.get().bakeRoot();
    }
}
