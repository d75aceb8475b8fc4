package com.alvizo.theabyss.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The plain PDA screen; the PDA key closes it (while a screen is open, keys go to the screen, not to key mappings). */
public class PDAScreen extends Screen {
    public PDAScreen() {
        super(Component.translatable("screen.create_abyss.pda"));
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (PDAManager.KEY.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
