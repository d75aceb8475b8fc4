/*
 * Holds a command console's speed, depth and autopilot, which apply changes by action code from
 * CommandSubPayload and which saveAdditional and loadAdditional carry through NBT. mayDiagnose
 * separately rate-limits hull diagnoses by game time, using a timestamp kept only in memory.
 */
package com.alvizo.createsubmarine.submarine.block.entity;

import com.alvizo.createsubmarine.submarine.network.CommandSubPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The command console: the speed, depth and autopilot it is set to, and how often it may diagnose the hull. */
public class CommandSubBlockEntity extends BlockEntity {

    public static final int MAX_SPEED = 4;
    public static final int MAX_DEPTH = 1024;
    /** Ticks between two hull diagnoses. */
    public static final int DIAGNOSE_COOLDOWN = 100;

    private int speed;
    private int depth;
    private boolean autopilot;
    /**
     * Starts one cooldown in the past, so the first check passes: at game time 0, 0 - (-100) =
     * 100, which is not below 100.
     */
    private long lastDiagnosis = -DIAGNOSE_COOLDOWN;

    public CommandSubBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Whether a diagnosis may run now; taking it starts the cooldown. */
    public boolean mayDiagnose() {
        // This is a check-and-set, so it needs the entity placed in a level. Example: after a
        // diagnosis at tick 500, a call at 599 gets false (99 < 100), and a call at 600 passes and
        // restarts the cooldown.
        long now = getLevel().getGameTime();
        if (now - lastDiagnosis < DIAGNOSE_COOLDOWN) return false;
        lastDiagnosis = now;
        return true;
    }

    /**
     * Speed 9 clamps to 4 and depth -5 to 0; any nonzero autopilot value turns it on. Unknown
     * actions return before setChanged, so the entity isn't marked dirty.
     */
    public void apply(int action, int value) {
        switch (action) {
            case CommandSubPayload.SPEED -> speed = Mth.clamp(value, -MAX_SPEED, MAX_SPEED);
            case CommandSubPayload.DEPTH -> depth = Mth.clamp(value, 0, MAX_DEPTH);
            case CommandSubPayload.AUTOPILOT -> autopilot = value != 0;
            default -> {
                return;
            }
        }
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Speed", speed);
        tag.putInt("Depth", depth);
        tag.putBoolean("Autopilot", autopilot);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        speed = tag.getInt("Speed");
        depth = tag.getInt("Depth");
        autopilot = tag.getBoolean("Autopilot");
    }

    public int speed() {
        return speed;
    }

    public int depth() {
        return depth;
    }

    public boolean autopilot() {
        return autopilot;
    }
}
