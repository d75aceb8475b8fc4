/*
 * Carries one numbered chunk of an alarm sound's bytes from server to client; AlarmClient.receive
 * collects them.
 */
package com.alvizo.createsubmarine.submarine.network;

import com.alvizo.createsubmarine.submarine.alarm.AlarmSounds;
import com.alvizo.createsubmarine.submarine.client.alarm.AlarmClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// S2C: one chunk (index of total) of an alarm sound's data, identified by name and hash.
public record AlarmSoundChunkPayload(String name, long hash, int index, int total, byte[] data)
        implements CustomPacketPayload {

    public static final Type<AlarmSoundChunkPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_submarine", "alarm_sound_chunk"));

    public static final StreamCodec<FriendlyByteBuf, AlarmSoundChunkPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUtf(p.name(), 128);
                buf.writeLong(p.hash());
                // Index and total are VarInts, so small counts take one byte each.
                buf.writeVarInt(p.index());
                buf.writeVarInt(p.total());
                buf.writeByteArray(p.data());
            },
            buf -> new AlarmSoundChunkPayload(buf.readUtf(128), buf.readLong(), buf.readVarInt(),
                    buf.readVarInt(), buf.readByteArray(AlarmSounds.CHUNK)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AlarmSoundChunkPayload payload, IPayloadContext context) {
        // Reassembly runs on the main thread via enqueueWork.
        context.enqueueWork(() -> AlarmClient.receive(payload));
    }
}
