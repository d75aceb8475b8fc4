// Stand-in for Minecraft's local player: the client's copy of its server player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.List;

public class LocalPlayer extends Player {
    public final List<Component> shown = new ArrayList<>();

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /**
     * Every message goes into shown and actionBar is ignored; Minecraft sends it to chat or the
     * action bar.
     */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        shown.add(message);
    }

    public void follow(Player server) {
        setUUID(server.getUUID());
        moveTo(server.getX(), server.getY(), server.getZ(), server.getYRot(), server.getXRot());
        setDeltaMovement(server.getDeltaMovement());
        setOnGround(server.onGround());
        setHealth(server.getHealth());
        setShiftKeyDown(server.isShiftKeyDown());
    }
}
