// Stand-in for Minecraft's F3 screen.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.common.NeoForge;

import java.util.List;

public class DebugScreenOverlay {
    private boolean shown;

    public boolean showDebugScreen() {
        return shown;
    }

    public void toggleOverlay() {
        shown = !shown;
    }

    /**
     * Draws only the event's left lines, not Minecraft's own or right-hand ones.
     */
    public void render(GuiGraphics graphics) {
        Font font = Minecraft.getInstance().font;
        List<String> left = NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.DebugText()).getLeft();
        for (int i = 0; i < left.size(); i++) {
            graphics.drawString(font, left.get(i), 2, 2 + font.lineHeight * i, 0xE0E0E0, false);
        }
    }
}
