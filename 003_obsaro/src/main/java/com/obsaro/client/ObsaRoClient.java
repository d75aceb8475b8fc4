/*
 * Registers, on the client only, the renderers for the mod's two entity types. The pack wolf gets
 * its own renderer, and the thrown bone is drawn as its item by the vanilla thrown-item renderer.
 */
package com.obsaro.client;

import com.obsaro.ObsaRoMod;
import com.obsaro.entity.ObsaRoRenderer;
import com.obsaro.init.ModEntities;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Client-only registration of entity renderers.
 */
@EventBusSubscriber(modid = ObsaRoMod.MOD_ID, value = Dist.CLIENT)
public final class ObsaRoClient {

	/**
	 * Never instantiated; the class is only used through its static subscriber.
	 */
	private ObsaRoClient() {}

	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(
				ModEntities.PACK_WOLF.get(),
				ObsaRoRenderer::new
		);
		// Thrown bone uses a simple item-based renderer
		event.registerEntityRenderer(
				ModEntities.THROWN_BONE.get(),
				ThrownItemRenderer::new
		);
	}
}
