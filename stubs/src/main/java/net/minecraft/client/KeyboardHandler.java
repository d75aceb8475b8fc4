// Stand-in for Minecraft's keyboard handler, the window's GLFW key callback: a key press or release sets the key held in the window and its key mapping, F3's release toggles the debug overlay, a pressed key goes to the open screen, Escape pauses the game, else the key clicks its key mapping.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.PauseScreen;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setup(long window) {
        GLFW.glfwSetKeyCallback(window, this::keyPress);
    }

    public void keyPress(long windowPointer, int key, int scanCode, int action, int modifiers) {
        boolean down = action != GLFW.GLFW_RELEASE;
        minecraft.getWindow().setKeyDown(key, down);
        KeyMapping.set(InputConstants.getKey(key, scanCode), down);
        if (key == GLFW.GLFW_KEY_F3 && !down) {
            minecraft.getDebugOverlay().toggleOverlay();
        }
        if (action != GLFW.GLFW_PRESS) {
            return;
        }
        if (minecraft.screen != null) {
            minecraft.screen.keyPressed(key, scanCode, modifiers);
        } else if (key == GLFW.GLFW_KEY_ESCAPE) {
            minecraft.setScreen(new PauseScreen());
        } else {
            KeyMapping.click(InputConstants.getKey(key, scanCode));
        }
    }
}
