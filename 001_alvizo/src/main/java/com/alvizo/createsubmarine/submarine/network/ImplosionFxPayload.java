package com.alvizo.createsubmarine.submarine.network;

import com.alvizo.createsubmarine.submarine.client.DiverHud;
import com.alvizo.createsubmarine.submarine.client.ImplosionCinematics;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C: a pressure effect for the diver. Kind 7: over the depth limit ({@code strength} of dread for
 * {@code ticks}); 8: a thought (its index in {@code ticks}); 9: the depth gauge ({@code strength} deep of a
 * {@code ticks} limit).
 */
public record ImplosionFxPayload(int kind, float strength, int ticks) implements CustomPacketPayload {

    public static final Type<ImplosionFxPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_submarine", "implosion_fx"));

    public static final StreamCodec<FriendlyByteBuf, ImplosionFxPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.kind());
                buf.writeFloat(p.strength());
                buf.writeVarInt(p.ticks());
            },
            buf -> new ImplosionFxPayload(buf.readVarInt(), buf.readFloat(), buf.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ImplosionFxPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (payload.kind() == 8 || payload.kind() == 9) {
                DiverHud.accept(payload);
            } else {
                ImplosionCinematics.accept(payload);
            }
        });
    }
}
