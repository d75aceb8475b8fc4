/*
 * Defines a server-to-client packet that carries a shake intensity and a duration in ticks. The
 * codec writes the float and then a VarInt, and reads them back in that order. The handler passes
 * both values to CameraShake.shake.
 */
package com.alvizo.createsubmarine.submarine.network;

import com.alvizo.theabyss.client.CameraShake;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** S2C: shake the camera with this intensity (degrees) for this many ticks. */
public record CameraShakePayload(float intensity, int ticks) implements CustomPacketPayload {

    public static final Type<CameraShakePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_submarine", "camera_shake"));

    /**
     * The writer and reader must keep the same field order; swapping either side would read the
     * intensity bytes as the tick count.
     */
    public static final StreamCodec<FriendlyByteBuf, CameraShakePayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeFloat(p.intensity());
                buf.writeVarInt(p.ticks());
            },
            buf -> new CameraShakePayload(buf.readFloat(), buf.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CameraShakePayload payload, IPayloadContext context) {
        // enqueueWork moves the call off the network thread onto the client's main thread, where
        // the camera state is updated.
        context.enqueueWork(() -> CameraShake.shake(payload.intensity(), payload.ticks()));
    }
}
