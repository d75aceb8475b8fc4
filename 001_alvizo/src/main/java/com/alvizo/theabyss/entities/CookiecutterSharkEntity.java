package com.alvizo.theabyss.entities;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class CookiecutterSharkEntity extends AbyssEntity {
    /** Struggles it takes the latched player to break free. */
    public static final int STRUGGLES_TO_BREAK_FREE = 10;
    /** How near (blocks) a player in water comes before the shark latches on. */
    private static final double LATCH_REACH = 2.0;
    /** Ticks a shaken-off shark waits before it latches again. */
    private static final int REST_TICKS = 100;
    /** The latched player's UUID, so the client's copy knows whom it is latched to. */
    private static final EntityDataAccessor<Optional<UUID>> LATCHED =
        SynchedEntityData.defineId(CookiecutterSharkEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    private Player latched;
    private int struggles;
    private int rest;

    public CookiecutterSharkEntity(EntityType<? extends CookiecutterSharkEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(LATCHED, Optional.empty());
    }

    /** On the server: latches onto a player in water within reach, then stays on him until he breaks free or is gone. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (rest > 0) {
            rest--;
        } else if (latched == null) {
            Player near = level().getNearestPlayer(this, LATCH_REACH);
            if (near != null && near.isInWater()) {
                latchOnto(near);
            }
        }
        if (latched != null && (!latched.isAlive() || latched.level() != level())) {
            latchOnto(null);
        } else if (latched != null) {
            moveTo(latched.getX(), latched.getY() + latched.getBbHeight() / 2, latched.getZ());
        }
    }

    /** Latches onto the player (null lets go); struggles count from zero again. */
    public void latchOnto(Player player) {
        latched = player;
        struggles = 0;
        entityData.set(LATCHED, Optional.ofNullable(player).map(Player::getUUID));
    }

    public boolean isLatchedTo(Player player) {
        return player != null && entityData.get(LATCHED).equals(Optional.of(player.getUUID()));
    }

    public void addStruggle() {
        if (++struggles >= STRUGGLES_TO_BREAK_FREE) {
            latchOnto(null);
            rest = REST_TICKS;
        }
    }
}
