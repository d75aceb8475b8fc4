/*
 * Receives a shark entity id as a single var-int and, on the main game thread, adds one struggle
 * to that shark if it is latched to the sending player. The codec handles the id, type() returns
 * the shared TYPE, and handle performs the checks.
 */
package com.alvizo.theabyss.network;

import com.alvizo.theabyss.entities.CookiecutterSharkEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StruggleSharkPayload(int sharkId) implements CustomPacketPayload {

    public static final Type<StruggleSharkPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("create_abyss", "struggle_shark"));

    /**
     * The reader must consume exactly the one var-int the writer produced, or the id is read
     * wrong.
     */
    public static final StreamCodec<FriendlyByteBuf, StruggleSharkPayload> CODEC =
        StreamCodec.of(
            (buf, payload) -> buf.writeVarInt(payload.sharkId()),
            buf -> new StruggleSharkPayload(buf.readVarInt())
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Handles a struggle input from the latched player */
    public static void handle(StruggleSharkPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // Without a player there is nothing to check the latch against, so the packet is
            // dropped.
            if (player == null) return;
            Entity entity = player.level().getEntity(payload.sharkId());
            // The id is looked up in the sender's own level, and the latch check ignores ids that
            // are not sharks or sharks latched to someone else.
            if (entity instanceof CookiecutterSharkEntity shark && shark.isLatchedTo(player)) {
                shark.addStruggle();
            }
        });
    }
}
