/*
 * Carries a server-to-client light failure event: position, start, flicker and tremble. Its
 * handling is delegated to a replaceable static hook.
 */
package com.alvizo.createsubmarine.submarine.network;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** S2C: a light failure at {@code pos} starting at {@code start}, with flicker and tremble parameters. */
public record LightFailurePayload(BlockPos pos, long start, int flicker, int tremble) implements CustomPacketPayload {

    public static final Type<LightFailurePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_submarine", "light_failure"));

    /**
     * The codec is built from write and the buffer constructor, so both must keep the same field
     * order.
     */
    public static final StreamCodec<FriendlyByteBuf, LightFailurePayload> CODEC = CustomPacketPayload.codec(
            LightFailurePayload::write, LightFailurePayload::new);

    public LightFailurePayload(FriendlyByteBuf buf) {
        // start is a VarLong, flicker and tremble are VarInts, read in the same order that write
        // emits them.
        this(buf.readBlockPos(), buf.readVarLong(), buf.readVarInt(), buf.readVarInt());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeVarLong(start);
        buf.writeVarInt(flicker);
        buf.writeVarInt(tremble);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Replaceable handler hook; a no-op by default. */
    public static BiConsumer<LightFailurePayload, IPayloadContext> handler = (p, ctx) -> {};

    public static void handle(LightFailurePayload payload, IPayloadContext context) {
        // Until handler is replaced, received packets have no effect; handle calls the hook
        // directly without enqueueWork, so the hook runs on whatever thread handle is called on.
        handler.accept(payload, context);
    }
}
