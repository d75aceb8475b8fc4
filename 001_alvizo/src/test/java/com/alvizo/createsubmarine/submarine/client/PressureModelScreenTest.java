/*
 * Checks the first run of the pressure-model choice. With the choice marked unseen, opening the
 * title screen shows the model picker instead. Three clicks pick REALISTIC and confirm, which
 * returns to the title screen and saves the value to the server config file the game loads. After
 * that, opening the title screen again keeps the title screen.
 */
package com.alvizo.createsubmarine.submarine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.config.SubmarineClientState;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PressureModelScreenTest {

    @AfterEach
    void reset() {
        // Runs after each test. It saves HYBRID back to the file so that the REALISTIC chosen here
        // does not carry over into other tests, then closes any open screen.
        SubmarineConfig.PRESSURE_MODEL.set(SubmarineConfig.PressureModel.HYBRID);
        SubmarineConfig.PRESSURE_MODEL.save();
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void theFirstTitleScreenAsksForTheModelAndTheGameReadsTheChoice() throws IOException {
        Sea.start();
        // Marking the choice unseen is what makes setScreen show the picker instead of the title
        // screen.
        SubmarineClientState.setPressureChoiceSeen(false);
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new TitleScreen());
        PressureModelScreen screen = assertInstanceOf(PressureModelScreen.class, mc.screen);
        screen.mouseClicked(25, 55, 0);   // opens the dropdown
        screen.mouseClicked(25, 115, 0);  // its third row: REALISTIC
        screen.mouseClicked(140, 210, 0); // confirm
        assertInstanceOf(TitleScreen.class, mc.screen);
        assertEquals(SubmarineConfig.PressureModel.REALISTIC, SubmarineConfig.PRESSURE_MODEL.get());

        // The file written is the one the game loads the server config from.
        Path file = FMLPaths.CONFIGDIR.get().resolve("create_submarine-server.toml");
        // The registered config is found by its spec, not by its file name, so the path check
        // tests which file the game really loads.
        ModConfig server = ModConfigs.getModConfigs("create_submarine").stream()
                .filter(c -> c.getSpec() == SubmarineConfig.SERVER_SPEC).findFirst().orElseThrow();
        assertEquals(file, server.getFullPath());
        assertTrue(Files.readString(file).contains("pressureModel = \"REALISTIC\""));

        mc.setScreen(new TitleScreen());
        // Once a choice is saved it counts as seen, so this time the title screen stays.
        assertInstanceOf(TitleScreen.class, mc.screen);
    }
}
