// Stand-in for Minecraft's client level: a copy of the server level's blocks kept in step by its block updates (writes go to the server, which sends them back) over the server's generated columns, the server's entities tracked into it (with their swings), the chunks loaded around the player, and the sky.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);
    private final Map<Integer, Entity> tracked = new HashMap<>();

    public ClientLevel(ServerLevel server) {
        super(server, true);
        this.server = server;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return server.setBlock(pos, state, flags);
    }

    @Override
    public void tick() {
        Set<BlockPos> positions = new HashSet<>(blockEntities.keySet());
        positions.addAll(server.blockEntities.keySet());
        positions.forEach(pos -> updateBlockEntity(pos, getBlockState(pos)));
        super.tick();
        Set<Integer> present = new HashSet<>();
        // Copies entities straight from the server level each tick, where Minecraft receives them
        // as packets.
        for (Entity source : server.getAllEntities()) {
            Entity copy = source.isRemoved() ? null : tracked.computeIfAbsent(source.getId(), id -> track(source));
            if (copy != null) {
                present.add(source.getId());
                copy.setPos(source.getX(), source.getY(), source.getZ());
                copy.setYRot(source.getYRot());
                copy.setXRot(source.getXRot());
                copy.setYHeadRot(source.getYHeadRot());
                copy.setDeltaMovement(source.getDeltaMovement());
                copy.getEntityData().assignValues(source.getEntityData());
                if (source instanceof LivingEntity living && living.swinging && copy instanceof LivingEntity seen && !seen.swinging) {
                    seen.swing(InteractionHand.MAIN_HAND);
                }
            }
        }
        for (Iterator<Entity> copies = tracked.values().iterator(); copies.hasNext(); ) {
            Entity copy = copies.next();
            if (!present.contains(copy.getId())) {
                copy.discard();
                removeEntity(copy);
                copies.remove();
            }
        }
    }

    @Nullable
    private Entity track(Entity source) {
        Entity copy = source.getType().create(this);
        if (copy != null) {
            copy.setId(source.getId());
            copy.setUUID(source.getUUID());
            copy.moveTo(source.getX(), source.getY(), source.getZ(), source.getYRot(), source.getXRot());
            addFreshEntity(copy);
        }
        return copy;
    }

    @Override
    public NoiseColumn getColumn(int x, int z) {
        return server.getColumn(x, z);
    }

    @Override
    public DimensionType dimensionType() {
        return server.dimensionType();
    }

    public DimensionSpecialEffects effects() {
        return DimensionSpecialEffects.forType(dimensionType());
    }

    public void setServerVerifiedBlockState(BlockPos pos, BlockState state, int flags) {
        LevelChunk chunk = chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4, false);
        if (chunk != null) {
            chunk.setBlockState(pos, state, false);
        } else {
            blocks().put(pos.immutable(), state);
        }
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }

    @Override
    public long getDayTime() {
        return server.getDayTime();
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    /**
     * Only the time of day sets the colour here, while Minecraft's sky colour also uses the
     * biome's sky colour, rain and thunder.
     */
    public Vec3 getSkyColor(Vec3 pos, float partialTick) {
        float brightness = Mth.clamp(Mth.cos(getTimeOfDay(partialTick) * Mth.TWO_PI) * 2.0F + 0.5F, 0.0F, 1.0F);
        return new Vec3(0.47F * brightness, 0.65F * brightness, brightness);
    }
}
