/*
 * Entity with no behaviour beyond AbyssEntity's, registered as a MISC type 0.5 blocks wide and
 * tall.
 */
package com.alvizo.theabyss.entities.parts;

import com.alvizo.theabyss.entities.AbyssEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SegmentHitbox extends AbyssEntity {
    public SegmentHitbox(EntityType<? extends SegmentHitbox> type, Level level) {
        super(type, level);
    }
}
