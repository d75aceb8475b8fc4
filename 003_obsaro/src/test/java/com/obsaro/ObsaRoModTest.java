/*
 * Checks that the mod loads and registers its blocks, items, mob effect and entity types. It also
 * checks the creative tabs it fills, its config file and commands, and that each registered item
 * and block has its model and blockstate JSON.
 */
package com.obsaro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsaro.block.WolfBedBlock;
import com.obsaro.effect.RabiesEffect;
import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.init.ModItems;
import com.obsaro.item.WolfBedItem;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

import standin.Game;

class ObsaRoModTest {

	/**
	 * Builds a key in the mod's namespace, for example wolf_bed under ObsaRoMod.MOD_ID.
	 */
	private static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath(ObsaRoMod.MOD_ID, path);
	}

	@Test
	void startsAndRegistersItsContent() throws Exception {
		Game game = Game.start();

		assertTrue(ModList.get().isLoaded("obsaro"));
		assertInstanceOf(WolfBedBlock.class, BuiltInRegistries.BLOCK.get(id("wolf_bed")));
		assertInstanceOf(WolfBedItem.class, BuiltInRegistries.ITEM.get(id("wolf_bed")));
		for (String item : new String[] {"timber_pelt", "wolf_whistle", "throwable_bone", "timber_wolf_spawn_egg"}) {
			assertNotNull(BuiltInRegistries.ITEM.get(id(item)), item);
		}
		assertInstanceOf(RabiesEffect.class, BuiltInRegistries.MOB_EFFECT.get(id("rabies")));
		assertNotNull(BuiltInRegistries.ENTITY_TYPE.get(id("thrown_bone")));

		// A wolf is created from the registered type so that its maximum health attribute of 60
		// can be read.
		ObsaRoEntity wolf = (ObsaRoEntity) BuiltInRegistries.ENTITY_TYPE.get(id("timber_wolf")).create(game.server.overworld());
		assertEquals(60.0, wolf.getAttributeValue(Attributes.MAX_HEALTH));

		// The common config file must exist in the config folder and hold the default taming
		// amount.
		assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("obsaro-common.toml")).contains("meatToTame = 6"));
		assertEquals(java.util.List.of("You have no timber wolves"), game.run("/tw list"));
		// getChild returns null for a missing node, so this requires a rabid subcommand under tw.
		assertTrue(game.server.getCommands().getDispatcher().getRoot().getChild("tw").getChild("rabid") != null);
	}

	@Test
	void creativeTabsGetTheModItems() {
		Game.start();
		// Maps a tab key to the items of its display stacks, so each tab can be checked for
		// containing the mod's items.
		Function<ResourceKey<CreativeModeTab>, List<Item>> tab = key -> BuiltInRegistries.CREATIVE_MODE_TAB.get(key.location())
				.getDisplayItems().stream().map(ItemStack::getItem).toList();
		assertTrue(tab.apply(CreativeModeTabs.SPAWN_EGGS).contains(ModItems.TIMBER_WOLF_SPAWN_EGG.get()));
		assertTrue(tab.apply(CreativeModeTabs.TOOLS_AND_UTILITIES).containsAll(
				List.of(ModItems.THROWABLE_BONE.get(), ModItems.WOLF_WHISTLE.get(), ModItems.TIMBER_PELT.get())));
		assertTrue(tab.apply(CreativeModeTabs.BUILDING_BLOCKS).contains(ModItems.WOLF_BED.get()));
	}

	@Test
	void eachItemAndBlockHasItsModelAndTheBlocksTheirStates() {
		var assets = Game.start().client.getResourceManager();
		// Items need a model under models/item/. Blocks need both a block model and a blockstates
		// file.
		Map<Registry<?>, List<String>> folders = Map.of(BuiltInRegistries.ITEM, List.of("models/item/"),
				BuiltInRegistries.BLOCK, List.of("models/block/", "blockstates/"));
		// Only keys in the mod's namespace are checked. Each failure message names the folder and
		// the key.
		folders.forEach((registry, paths) -> registry.keySet().stream().filter(key -> key.getNamespace().equals(ObsaRoMod.MOD_ID))
				.forEach(key -> paths.forEach(path -> assertTrue(assets.getResource(id(path + key.getPath() + ".json")).isPresent(), path + key))));
	}
}
