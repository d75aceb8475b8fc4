/*
 * Lists the pet command modes, each tied to a translation key that supplies its displayed name.
 */
package com.obsaro.entity;

import net.minecraft.network.chat.Component;

/**
 * Pet command modes; {@link #next()} cycles through them in order.
 */
public enum WolfCommand {
    WANDER("command.obsaro.wander"),
    FOLLOW_PROTECT("command.obsaro.follow_protect"),
    GUARD("command.obsaro.guard"),
    STAY("command.obsaro.stay"),
    HUNT("command.obsaro.hunt"),
    ASSIST("command.obsaro.assist"),
    HUNT_PLAYER("command.obsaro.hunt_player");

    private final String translationKey;

    WolfCommand(String translationKey) {
        this.translationKey = translationKey;
    }

    public Component displayName() {
        return Component.translatable(this.translationKey);
    }

    public WolfCommand next() {
        WolfCommand[] values = values();
        // The modulo wraps the index, so HUNT_PLAYER, the last of the seven, leads back to WANDER.
        // Reordering the constants changes the cycle order.
        return values[(this.ordinal() + 1) % values.length];
    }
}
