package com.alvizo.createsubmarine.submarine.network;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C: the hull diagnosis for a console: the ship's depth, the depth its weakest outer block gives way at
 * (and where it is), the hull's block count and how many of them are cracked. {@code crushDepth} is -1 and
 * {@code weakest} the console itself when the console is in no ship.
 */
public record HullDiagnosticPayload(BlockPos console, int depth, int crushDepth, BlockPos weakest, int blocks, int cracked)
        implements CustomPacketPayload {

    public static final Type<HullDiagnosticPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_submarine", "hull_diagnostic"));

    public static final StreamCodec<FriendlyByteBuf, HullDiagnosticPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeBlockPos(p.console());
                buf.writeVarInt(p.depth());
                buf.writeVarInt(p.crushDepth());
                buf.writeBlockPos(p.weakest());
                buf.writeVarInt(p.blocks());
                buf.writeVarInt(p.cracked());
            },
            buf -> new HullDiagnosticPayload(buf.readBlockPos(), buf.readVarInt(), buf.readVarInt(), buf.readBlockPos(),
                    buf.readVarInt(), buf.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** The report is told to the player at the console. */
    public static void handle(HullDiagnosticPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            var player = Minecraft.getInstance().player;
            if (player == null) return;
            player.displayClientMessage(payload.crushDepth() < 0
                    ? Component.translatable("create_submarine.diagnosis.no_hull")
                    : Component.translatable("create_submarine.diagnosis.report", payload.depth(), payload.crushDepth(),
                            payload.cracked(), payload.blocks()), false);
        });
    }
}
