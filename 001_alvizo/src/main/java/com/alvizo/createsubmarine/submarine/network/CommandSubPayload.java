/*
 * Carries a command-console input from client to server as an action code and a value, encoded as
 * a block position and two VarInts. The handler runs on the main thread and checks, in order, for
 * a player, a loaded position, reach and a CommandSubBlockEntity. DIAGNOSE sends a HullDiagnostic
 * packet back to the player; every other code goes to the block entity's apply.
 */
package com.alvizo.createsubmarine.submarine.network;

import com.alvizo.createsubmarine.submarine.block.entity.CommandSubBlockEntity;
import com.alvizo.createsubmarine.submarine.system.HullDiagnostic;

import dev.ryanhcode.sable.Sable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// C2S: an input from the command console. One payload carries speed, depth, autopilot and
// diagnose actions (see the constants); the server ignores it unless the player is within
// 8 blocks of the console.
public record CommandSubPayload(BlockPos pos, int action, int value) implements CustomPacketPayload {

    /**
     * These codes are the action field's values; what value means depends on the action.
     */
    public static final int SPEED = 0;
    public static final int DEPTH = 1;
    public static final int AUTOPILOT = 2;
    public static final int DIAGNOSE = 3;

    public static final Type<CommandSubPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_submarine", "command_sub"));

    public static final StreamCodec<FriendlyByteBuf, CommandSubPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeBlockPos(payload.pos());
                buf.writeVarInt(payload.action());
                buf.writeVarInt(payload.value());
            },
            buf -> new CommandSubPayload(buf.readBlockPos(), buf.readVarInt(), buf.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CommandSubPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // Without a player there is no position to measure reach from.
            if (player == null) return;
            Level level = player.level();
            BlockPos pos = payload.pos();
            // Checking isLoaded first keeps getBlockEntity from being asked about a position in an
            // unloaded chunk.
            if (!level.isLoaded(pos)) return;
            // The distance is squared, so 64.0 means 8 blocks: an eye 9 blocks from the console's
            // centre gives 81 and the input is dropped.
            if (Sable.HELPER.distanceSquaredWithSubLevels(level, player.getEyePosition(),
                    Vec3.atCenterOf(pos)) > 64.0) return;
            BlockEntity blockEntity = level.getBlockEntity(pos);
            // A position holding any other block entity, or none, makes the input a no-op.
            if (!(blockEntity instanceof CommandSubBlockEntity be)) return;
            // DIAGNOSE sends the hull diagnostic back to the player; any other action goes to the
            // block entity.
            if (payload.action() == DIAGNOSE) {
                // A diagnosis is sent only when the sender is a ServerPlayer and mayDiagnose
                // allows it, and DIAGNOSE returns either way, so it never reaches apply.
                if (player instanceof ServerPlayer serverPlayer && be.mayDiagnose())
                    PacketDistributor.sendToPlayer(serverPlayer, HullDiagnostic.run(be));
                return;
            }
            // Every code except DIAGNOSE reaches apply, including values outside the declared
            // constants; no range check happens here.
            be.apply(payload.action(), payload.value());
        });
    }
}
