// Stand-in for NeoForge's sprite source type registration event.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.client.renderer.texture.atlas.SpriteSources;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpriteSourceTypesEvent extends Event implements IModBusEvent {
    public void register(ResourceLocation id, SpriteSourceType type) {
        SpriteSources.TYPES.put(id, type);
    }
}
