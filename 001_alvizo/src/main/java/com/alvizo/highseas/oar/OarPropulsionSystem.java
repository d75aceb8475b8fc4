package com.alvizo.highseas.oar;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Vector3d;

/** Server side of rowing: which players are rowing right now, from the pings their clients send. */
public class OarPropulsionSystem {

    /// How long one ping keeps a player rowing, in game ticks.
    public static final int ROW_TICKS = 10;
    /// How far a rower moves their boat each tick, in blocks.
    public static final double ROW_SPEED = 0.1;

    private static final Map<UUID, Long> LAST_PING = new ConcurrentHashMap<>();

    public static void ping(ServerPlayer player) {
        LAST_PING.put(player.getUUID(), player.level().getGameTime());
    }

    public static boolean isRowing(ServerPlayer player) {
        Long last = LAST_PING.get(player.getUUID());
        return last != null && player.level().getGameTime() - last < ROW_TICKS;
    }

    /// Each tick a rowing player moves the boat they stand on along their facing.
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player && isRowing(player)) {
            SubLevel boat = boatUnder(player);
            if (boat != null) {
                Vec3 facing = Vec3.directionFromRotation(0, player.getYRot());
                boat.logicalPose().position().add(facing.x * ROW_SPEED, 0, facing.z * ROW_SPEED);
            }
        }
    }

    /// The boat sub-level whose block the player stands on, or null.
    public static SubLevel boatUnder(Player player) {
        for (SubLevel boat : SubLevelContainer.getContainer(player.level()).getAllSubLevels()) {
            Vector3d local = boat.logicalPose().transformPositionInverse(new Vector3d(player.getX(), player.getY() - 0.2, player.getZ()));
            Vec3 feet = new Vec3(local.x, local.y, local.z);
            if (Sable.HELPER.getContaining(player.level(), feet) == boat && !player.level().getBlockState(BlockPos.containing(feet)).isAir()) {
                return boat;
            }
        }
        return null;
    }
}
