/*
 * Amphistium entity; the constructor only passes type and level on, and all behaviour is
 * AbyssEntity's.
 */
package com.alvizo.theabyss.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AmphistiumEntity extends AbyssEntity {
    public AmphistiumEntity(EntityType<? extends AmphistiumEntity> type, Level level) {
        super(type, level);
    }
}
