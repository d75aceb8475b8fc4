// Stand-in for NeoForge's shader registration event: each shader registered joins the game renderer's shaders and is handed back.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.Map;
import java.util.function.Consumer;

public class RegisterShadersEvent extends Event implements IModBusEvent {
    private final ResourceProvider provider;
    private final Map<String, ShaderInstance> shaders;

    public RegisterShadersEvent(ResourceProvider provider, Map<String, ShaderInstance> shaders) {
        this.provider = provider;
        this.shaders = shaders;
    }

    public ResourceProvider getResourceProvider() {
        return provider;
    }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        shaders.put(shader.getName(), shader);
        onLoaded.accept(shader);
    }
}
