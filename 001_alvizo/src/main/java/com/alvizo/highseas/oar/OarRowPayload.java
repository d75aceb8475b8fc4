/*
 * Defines a client-to-server payload with no fields, whose arrival alone signals a rowing action.
 * The codec reads and writes no bytes and decodes to the shared INSTANCE. handle then moves onto
 * the main server thread and forwards the sending player to OarPropulsionSystem.ping.
 */
package com.alvizo.highseas.oar;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: « the player is rowing ». Just a ping — nothing needs to be carried;
 *  the presence of the packet is the signal. */
public record OarRowPayload() implements CustomPacketPayload {

    public static final OarRowPayload INSTANCE = new OarRowPayload();

    public static final Type<OarRowPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("create_high_seas", "oar_row"));

    /**
     * A unit codec carries no data, so every packet of this type decodes to the same INSTANCE
     * object.
     */
    public static final StreamCodec<FriendlyByteBuf, OarRowPayload> CODEC =
        StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(OarRowPayload payload, IPayloadContext context) {
        // enqueueWork runs the ping on the main server thread instead of the network thread.
        context.enqueueWork(() -> {
            // Only a ServerPlayer is pinged; any other player value in the context is skipped.
            if (context.player() instanceof ServerPlayer player) {
                OarPropulsionSystem.ping(player);
            }
        });
    }
}
