/*
 * Edits the mod's common config file on disk and reloads it. With the changed values a wolf is
 * tamed by one piece of meat and does not go into love mode, because breeding is off. The finally
 * block writes the saved text back and reloads again, so later tests see the original values.
 */
package com.obsaro.config;

import static com.obsaro.Pack.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsaro.ObsaRoMod;
import com.obsaro.Pack;
import com.obsaro.entity.ObsaRoEntity;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class ObsaRoConfigTest {

	@Test
	void valuesChangedInTheConfigFileChangeWhatWolvesDo() throws Exception {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		Path file = FMLPaths.CONFIGDIR.get().resolve("obsaro-common.toml");
		String saved = Files.readString(file);
		try {
			// The replacements only change the file if it holds these exact lines. Otherwise the
			// text stays the same and the assertions below fail.
			Files.writeString(file, saved.replace("meatToTame = 6", "meatToTame = 1").replace("enableBreeding = true", "enableBreeding = false"));
			ModList.get().getModContainerById(ObsaRoMod.MOD_ID).orElseThrow().loadConfigs();
			ObsaRoEntity wolf = Pack.wolf(owner.serverLevel(), 2.5, 0.5);
			click(owner, wolf, new ItemStack(Items.BEEF), false);
			assertTrue(wolf.isTame());
			// With breeding off, the second beef only raises the bond to 1.
			click(owner, wolf, new ItemStack(Items.BEEF), false);
			assertFalse(wolf.isInLove());
			assertEquals(1, wolf.getBondLevel());
		} finally {
			Files.writeString(file, saved);
			ModList.get().getModContainerById(ObsaRoMod.MOD_ID).orElseThrow().loadConfigs();
		}
	}
}
