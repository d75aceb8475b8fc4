package com.alvizo.theabyss.entities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class CookiecutterSharkEntity extends Entity {
    /** Struggles it takes the latched player to break free. */
    public static final int STRUGGLES_TO_BREAK_FREE = 10;

    private Player latched;
    private int struggles;

    public CookiecutterSharkEntity(EntityType<? extends CookiecutterSharkEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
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
