package com.alvizo.theabyss.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class CookiecutterSharkEntity extends AbyssEntity {
    /** Struggles it takes the latched player to break free. */
    public static final int STRUGGLES_TO_BREAK_FREE = 10;

    private Player latched;
    private int struggles;

    public CookiecutterSharkEntity(EntityType<? extends CookiecutterSharkEntity> type, Level level) {
        super(type, level);
    }

    /** Latches onto the player (null lets go); struggles count from zero again. */
    public void latchOnto(Player player) {
        latched = player;
        struggles = 0;
    }

    public boolean isLatchedTo(Player player) {
        return player != null && latched == player;
    }

    public void addStruggle() {
        if (++struggles >= STRUGGLES_TO_BREAK_FREE) {
            latchOnto(null);
        }
    }
}
