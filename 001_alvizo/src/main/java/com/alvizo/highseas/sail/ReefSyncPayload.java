/*
 * Carries one sub-level UUID from the server to the client. When it arrives, that sub-level is
 * marked reefed on the client side of FurlState.
 */
package com.alvizo.highseas.sail;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: the sails of this sub-level are reefed. */
public record ReefSyncPayload(UUID subLevelId) implements CustomPacketPayload {

    public static final Type<ReefSyncPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("create_high_seas", "reef_sync"));

    /**
     * The wire form is the UUID alone, so any field added to the record needs both lambdas changed
     * together.
     */
    public static final StreamCodec<FriendlyByteBuf, ReefSyncPayload> CODEC =
        StreamCodec.of((buf, payload) -> buf.writeUUID(payload.subLevelId()), buf -> new ReefSyncPayload(buf.readUUID()));

    public static ReefSyncPayload of(UUID subLevelId) {
        return new ReefSyncPayload(subLevelId);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ReefSyncPayload payload, IPayloadContext context) {
        // The update is queued onto the main thread rather than run where the packet arrives. This
        // payload can only reef, so it never removes an id from the client set.
        context.enqueueWork(() -> FurlState.setReefed(payload.subLevelId(), true, true));
    }
}
