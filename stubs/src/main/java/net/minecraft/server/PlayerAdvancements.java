// Stand-in for Minecraft's per-player advancement progress: a finished advancement with a display is announced in chat.
package net.minecraft.server;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import java.util.HashMap;
import java.util.Map;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();
    private final ServerPlayer player;

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder, h -> new AdvancementProgress(h.value().criteria()));
    }

    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress advancement = getOrStartProgress(holder);
        boolean granted = advancement.grantProgress(criterion);
        // Any finished advancement with a title is announced here, unlike Minecraft, which also
        // needs the display's announce-to-chat flag and the announceAdvancements game rule.
        if (granted && advancement.isDone() && holder.value().title() != null) {
            player.getServer().getPlayerList().broadcastSystemMessage(Component.translatable("chat.type.advancement.task",
                    player.getDisplayName(), Component.translatable("chat.square_brackets", holder.value().title())), false);
        }
        return granted;
    }
}
