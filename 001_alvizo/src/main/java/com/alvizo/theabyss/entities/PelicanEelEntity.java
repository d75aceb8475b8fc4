/*
 * Pelican eel entity; the constructor only passes type and level on, unchanged.
 */
package com.alvizo.theabyss.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class PelicanEelEntity extends AbyssEntity {
    public PelicanEelEntity(EntityType<? extends PelicanEelEntity> type, Level level) {
        super(type, level);
    }
}
