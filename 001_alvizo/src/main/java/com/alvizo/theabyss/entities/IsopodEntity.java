/*
 * Isopod entity; its constructor only passes type and level on to AbyssEntity.
 */
package com.alvizo.theabyss.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class IsopodEntity extends AbyssEntity {
    public IsopodEntity(EntityType<? extends IsopodEntity> type, Level level) {
        super(type, level);
    }
}
