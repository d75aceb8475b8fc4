// Stand-in for NeoForge's packet distributor: each payload is written with its codec, read back, and handled on the other side.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /**
     * Delivers only when the target is the local client's player, running the handler at once,
     * while NeoForge sends over the player's connection.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = Minecraft.getInstance().player;
        if (client != null && client.getUUID().equals(player.getUUID())) {
            deliver(payload, true, client);
            for (CustomPacketPayload more : payloads) {
                deliver(more, true, client);
            }
        }
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) {
            sendToPlayer(player, payload, payloads);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Works only with an integrated singleplayer server and resolves the sender from its
        // player list.
        Player sender = Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayer(Minecraft.getInstance().player.getUUID());
        deliver(payload, false, sender);
        for (CustomPacketPayload more : payloads) {
            deliver(more, false, sender);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toClient, Player receiver) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        if (registration == null || (toClient ? !registration.toClient() : !registration.toServer())) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go that way");
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        StreamCodec<? super FriendlyByteBuf, T> codec = registration.codec();
        codec.encode(buffer, payload);
        T received = codec.decode(buffer);
        IPayloadHandler<T> handler = registration.handler();
        handler.handle(received, () -> receiver);
    }
}
