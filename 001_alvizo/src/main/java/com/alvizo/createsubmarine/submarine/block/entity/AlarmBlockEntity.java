/*
 * Stores one AlarmSettings record per alarm block. It writes the record's four fields into the
 * block's NBT under Sound, Volume, Range and Repeat, and rebuilds the record from those keys on
 * load.
 */
package com.alvizo.createsubmarine.submarine.block.entity;

import com.alvizo.createsubmarine.submarine.alarm.AlarmSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The industrial alarm: the settings it plays with, saved with the block. */
public class AlarmBlockEntity extends BlockEntity {

    /**
     * A newly placed alarm starts with volume 1.0, range 32 and repeat on.
     */
    private AlarmSettings settings = new AlarmSettings("", 1.0F, 32, true);

    public AlarmBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public AlarmSettings settings() {
        return settings;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Sound", settings.sound());
        tag.putFloat("Volume", settings.volume());
        tag.putInt("Range", settings.range());
        tag.putBoolean("Repeat", settings.repeat());
    }

    /**
     * A missing key reads back as an empty string, 0.0, 0 or false, so a tag without these keys
     * loads with volume 0, range 0 and repeat off rather than the defaults above.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        settings = new AlarmSettings(tag.getString("Sound"), tag.getFloat("Volume"), tag.getInt("Range"), tag.getBoolean("Repeat"));
    }
}
