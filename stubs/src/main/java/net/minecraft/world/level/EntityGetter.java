// Stand-in for Minecraft's entity reader.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.UUID;

public interface EntityGetter {
    List<? extends Player> players();

    @Nullable
    default Player getPlayerByUUID(UUID uuid) {
        return players().stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }
}
