/*
 * Magmatic snail entity; the constructor only passes type and level on, unchanged.
 */
package com.alvizo.theabyss.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MagmaticSnailEntity extends AbyssEntity {
    public MagmaticSnailEntity(EntityType<? extends MagmaticSnailEntity> type, Level level) {
        super(type, level);
    }
}
