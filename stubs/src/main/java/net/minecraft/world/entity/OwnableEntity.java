// Stand-in for Minecraft's ownable entity.
package net.minecraft.world.entity;

import net.minecraft.world.level.EntityGetter;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

public interface OwnableEntity {
    @Nullable
    UUID getOwnerUUID();

    EntityGetter level();

    @Nullable
    default LivingEntity getOwner() {
        UUID uuid = getOwnerUUID();
        return uuid == null ? null : level().getPlayerByUUID(uuid);
    }
}
