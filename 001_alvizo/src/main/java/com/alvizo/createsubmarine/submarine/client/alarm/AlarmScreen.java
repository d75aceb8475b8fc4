/*
 * Displays an alarm opened through AlarmClient and adds no widgets. It draws the title, one line
 * with the alarm's settings, a grey header, and then one line for each sound file the server
 * offered.
 */
package com.alvizo.createsubmarine.submarine.client.alarm;

import com.alvizo.createsubmarine.submarine.alarm.AlarmSettings;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The industrial alarm's screen: the alarm's settings and the alarm sound files the server offers. */
public class AlarmScreen extends Screen {

    private final AlarmClient.Open alarm;

    /**
     * Package-private; AlarmClient.open creates it with the alarm's position, settings and file
     * list.
     */
    AlarmScreen(AlarmClient.Open alarm) {
        super(Component.translatable("block.create_submarine.industrial_alarm"));
        this.alarm = alarm;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        AlarmSettings settings = alarm.settings();
        graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
        // Volume is shown as a rounded percentage, for example 0.75 shows as 75.
        graphics.drawString(font, Component.translatable("create_submarine.alarm.settings", settings.sound(),
                Math.round(settings.volume() * 100), settings.range(),
                Component.translatable(settings.repeat() ? "create_submarine.screen.on" : "create_submarine.screen.off")), 20, 40, 0xFFFFFF);
        graphics.drawString(font, Component.translatable("create_submarine.alarm.files"), 20, 60, 0xA0A0A0);
        // The list starts at y 72 and moves down by the font's line height plus 2; with a height
        // of 9, the rows fall at 72, 83 and 94.
        int y = 72;
        for (String file : alarm.files()) {
            graphics.drawString(font, file, 30, y, 0xFFFFFF);
            y += font.lineHeight + 2;
        }
    }
}
