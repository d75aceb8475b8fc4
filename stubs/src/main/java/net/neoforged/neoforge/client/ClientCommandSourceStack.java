// Stand-in for NeoForge's client command source: the local player, told through its chat.
package net.neoforged.neoforge.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public class ClientCommandSourceStack extends CommandSourceStack {
    private final LocalPlayer player;

    public ClientCommandSourceStack(LocalPlayer player) {
        super(player, null, player.position(), 0, player.getScoreboardName(), null);
        this.player = player;
    }

    @Override
    public void sendSystemMessage(Component message) {
        player.displayClientMessage(message, false);
    }
}
