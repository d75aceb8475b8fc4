// Stand-in for Minecraft's 16x16x16 chunk section.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.state.BlockState;

import java.util.function.Predicate;

public class LevelChunkSection {
    private final PalettedContainer<BlockState> states;

    public LevelChunkSection(PalettedContainer<BlockState> states) {
        this.states = states;
    }

    public boolean hasOnlyAir() {
        return !states.maybeHas(state -> !state.isAir());
    }

    public boolean maybeHas(Predicate<BlockState> predicate) {
        return states.maybeHas(predicate);
    }

    public PalettedContainer<BlockState> getStates() {
        return states;
    }
}
