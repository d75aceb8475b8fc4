/*
 * Mod entry point that runs once at load. The constructor registers the common config and hands
 * the mod event bus to the block, effect, entity and item registries. It then subscribes a
 * listener that puts the mod's items into three vanilla creative tabs while their contents are
 * built.
 */
package com.obsaro;

import com.obsaro.config.ObsaRoConfig;
import com.obsaro.init.ModBlocks;
import com.obsaro.init.ModEffects;
import com.obsaro.init.ModEntities;
import com.obsaro.init.ModItems;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(ObsaRoMod.MOD_ID)
public class ObsaRoMod {

	public static final String MOD_ID = "obsaro";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	public ObsaRoMod(IEventBus modBus, ModContainer modContainer) {
		modContainer.registerConfig(ModConfig.Type.COMMON, ObsaRoConfig.SPEC);

		// Register deferred content
		ModBlocks.register(modBus);
		ModEffects.register(modBus);
		ModEntities.register(modBus);
		ModItems.register(modBus);

		// The listener runs once for each tab being built. That is why addCreative checks the tab
		// key on every call and adds nothing to any other tab.
		modBus.addListener(ObsaRoMod::addCreative);
	}

	private static void addCreative(BuildCreativeModeTabContentsEvent event) {
		if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
			acceptItem(event, ModItems.TIMBER_WOLF_SPAWN_EGG);
		}
		if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
			acceptItem(event, ModItems.THROWABLE_BONE);
			acceptItem(event, ModItems.WOLF_WHISTLE);
			acceptItem(event, ModItems.TIMBER_PELT);
		}
		if (event.getTabKey() == CreativeModeTabs.BUILDING_BLOCKS) {
			acceptItem(event, ModItems.WOLF_BED);
		}
	}

	/**
	 * Resolves the entry to an Item and skips it when it resolves to air, so no air stack is ever
	 * placed in a tab.
	 */
	private static void acceptItem(BuildCreativeModeTabContentsEvent event, ItemLike item) {
		Item resolved = item.asItem();
		if (!resolved.equals(Items.AIR)) {
			event.accept(new ItemStack(resolved));
		}
	}
}
