package com.alvizo.createsubmarine.submarine.block;

import java.util.List;

import net.minecraft.network.chat.Component;

/** The ballast tank's item; its tooltip helper is shared by the mod's items. */
public class BallastTankItem {

    /** Adds the translated text of {@code key}, one tooltip line per {@code \n}, in the given colour. */
    public static void addTranslatableLines(List<Component> tooltip, String key, int rgb) {
        for (String line : Component.translatable(key).getString().split("\n")) {
            tooltip.add(Component.literal(line).withColor(rgb));
        }
    }
}
