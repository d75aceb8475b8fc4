/*
 * Carries a client's request for an alarm sound by name and hash; the server answers through
 * AlarmSounds.send.
 */
package com.alvizo.createsubmarine.submarine.network;

import com.alvizo.createsubmarine.submarine.alarm.AlarmSounds;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// C2S: request the named alarm sound (with the given hash) from the server.
public record AlarmSoundRequestPayload(String name, long hash) implements CustomPacketPayload {

    public static final Type<AlarmSoundRequestPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_submarine", "alarm_sound_request"));

    public static final StreamCodec<FriendlyByteBuf, AlarmSoundRequestPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                // The name is limited to 128 characters on both the write and read sides; the hash
                // is a fixed eight-byte long.
                buf.writeUtf(p.name(), 128);
                buf.writeLong(p.hash());
            },
            buf -> new AlarmSoundRequestPayload(buf.readUtf(128), buf.readLong()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AlarmSoundRequestPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // context.player() is the sending player; the instanceof check below means only a
            // server-side player triggers a send.
            Player sender = context.player();
            if (sender instanceof ServerPlayer player) {
                // Name and hash are passed through unchanged, so AlarmSounds.send decides what to
                // send back.
                AlarmSounds.send(player, payload.name(), payload.hash());
            }
        });
    }
}
