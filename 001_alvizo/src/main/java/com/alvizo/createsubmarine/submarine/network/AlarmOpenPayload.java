/*
 * Carries a server-to-client request to open the alarm screen; the codec fixes the wire layout and
 * handle hands the data to AlarmClient on the main thread.
 */
package com.alvizo.createsubmarine.submarine.network;

import com.alvizo.createsubmarine.submarine.alarm.AlarmSettings;
import com.alvizo.createsubmarine.submarine.client.alarm.AlarmClient;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// S2C: open the alarm screen for the block at pos, carrying its current settings and the names
// of the available alarm sound files.
public record AlarmOpenPayload(BlockPos pos, AlarmSettings settings, List<String> files)
        implements CustomPacketPayload {

    public static final Type<AlarmOpenPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_submarine", "alarm_open"));

    /**
     * Write and read orders must stay identical: position, settings via AlarmSettings' own codec,
     * then the file list.
     */
    public static final StreamCodec<FriendlyByteBuf, AlarmOpenPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeBlockPos(payload.pos());
                AlarmSettings.STREAM_CODEC.encode(buf, payload.settings());
                // Each file name is written with a 128-character limit, matching the limit readUtf
                // uses when reading.
                buf.writeCollection(payload.files(), (b, s) -> b.writeUtf(s, 128));
            },
            buf -> new AlarmOpenPayload(
                    buf.readBlockPos(),
                    AlarmSettings.STREAM_CODEC.decode(buf),
                    buf.readList(b -> b.readUtf(128))));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AlarmOpenPayload payload, IPayloadContext context) {
        // enqueueWork defers opening the screen to the main thread rather than the network thread.
        context.enqueueWork(() -> AlarmClient.open(payload.pos(), payload.settings(), payload.files()));
    }
}
