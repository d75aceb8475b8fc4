// Stand-in for Minecraft's texture manager: the textures registered by location, one not registered read from the resources when first asked for.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class TextureManager {
    private final ResourceManager resourceManager;
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public TextureManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void register(ResourceLocation location, AbstractTexture texture) {
        textures.put(location, texture);
    }

    public AbstractTexture getTexture(ResourceLocation location) {
        return textures.computeIfAbsent(location, this::load);
    }

    private AbstractTexture load(ResourceLocation location) {
        try (InputStream in = resourceManager.open(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
             NativeImage image = NativeImage.read(in)) {
            return new DynamicTexture(image);
        } catch (IOException e) {
            // A texture that cannot be read throws here, where Minecraft logs it and falls back to
            // the missing texture.
            throw new UncheckedIOException(e);
        }
    }
}
