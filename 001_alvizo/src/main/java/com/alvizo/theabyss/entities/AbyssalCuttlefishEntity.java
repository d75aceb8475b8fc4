/*
 * Abyssal cuttlefish entity; the constructor only passes type and level on, and all behaviour is
 * AbyssEntity's.
 */
package com.alvizo.theabyss.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbyssalCuttlefishEntity extends AbyssEntity {
    public AbyssalCuttlefishEntity(EntityType<? extends AbyssalCuttlefishEntity> type, Level level) {
        super(type, level);
    }
}
