/*
 * Base for the abyss entities. It defines no synced data and reads and writes nothing extra in
 * save data, so a subclass that needs either overrides these hooks, as CookiecutterSharkEntity
 * does for its synced data.
 */
package com.alvizo.theabyss.entities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An abyss entity with no synced data and nothing saved of its own. */
public abstract class AbyssEntity extends Entity {
    protected AbyssEntity(EntityType<?> type, Level level) {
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
}
