/*
 * Checks LightIndex, the per-section store of emitters, filters, partial shapes and solid bits
 * built from the client's loaded chunks. The first test places blocks 500 blocks along x, moves
 * the player there, waits for the census to settle, and compares each list with packed values. The
 * second test edits one block at a time and waits for its section to be rescanned. Each section
 * array pairs a local block index, computed as in local(), with a packed value.
 */
package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.VortexConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Game;

class LightIndexTest {

    /** J7: loaded chunks are scanned into glows, solids, tints and shapes; unloaded ones leave the index. */
    @Test
    void loadedChunksAreIndexed() {
        Game game = Vortex.start();
        VortexConfig.ALL_BLOCKS.set(true);
        // Working 500 blocks away means the section enters the index only after the player
        // arrives.
        BlockPos at = Vortex.area().offset(500, 0, 0);
        Vortex.frames(1);
        Vortex.place(at.offset(0, 2, 4), Blocks.GLOWSTONE);
        Vortex.place(at.offset(1, 1, 4), Blocks.RED_STAINED_GLASS);
        Vortex.place(at.offset(2, 0, 4), Blocks.OAK_DOOR);
        game.player.moveTo(at.getX() + 0.5, 64, 0.5, 0, 0);
        game.tick(1);

        // Waits until scanning settles at one section with a glow and 25*8 solid sections.
        Vortex.await(() -> LightIndex.census().glowSections() == 1 && LightIndex.census().solidSections() == 25 * 8);
        assertEquals(1, LightIndex.census().emitters());
        // Section y 4 covers blocks 64 to 79, which is where these blocks sit.
        long section = SectionPos.asLong(at.getX() >> 4, 4, 0);
        Glow glow = GlowDefinitions.all().get(Blocks.GLOWSTONE.defaultBlockState());
        assertArrayEquals(new int[] {local(at.offset(0, 2, 4)), ShadowGrid.pack(glow.red(), glow.green(), glow.blue(), glow.radius(), glow.intensity(), glow.behavior())},
                LightIndex.emitters(section));
        assertArrayEquals(new int[] {local(at.offset(1, 1, 4)), 1 << 24 | 0x4FD1D9}, LightIndex.filters(section));
        // The door is stored as a part whose shape covers octants 0x0F.
        assertArrayEquals(new int[] {local(at.offset(2, 0, 4)), 0x0F}, LightIndex.parts(section));
        // The section below is fully solid, so its last 64-bit word has every bit set.
        assertEquals(-1L, LightIndex.solids(SectionPos.asLong(at.getX() >> 4, 3, 0))[63]);

        // After Vortex.area is called again, the glow section leaves the index and its emitters
        // read as null.
        Vortex.area();
        Vortex.await(() -> LightIndex.census().glowSections() == 0);
        assertNull(LightIndex.emitters(section));
    }

    /** J8: a block changed on the client rescans its section, when it changes a glow or a shadow. */
    @Test
    void changedBlocksRescanTheirSection() {
        Vortex.start();
        VortexConfig.ALL_BLOCKS.set(true);
        BlockPos at = Vortex.area().offset(0, 1, 3);
        Vortex.frames(1);
        long section = SectionPos.asLong(at.getX() >> 4, 4, 0);
        Vortex.place(at, Blocks.GLOWSTONE);
        Vortex.await(() -> LightIndex.emitters(section) != null);
        Vortex.place(at, Blocks.STONE);
        Vortex.await(() -> LightIndex.emitters(section) == null && LightIndex.solids(section) != null);
        // Across the dirt and glass edits below, the solid version rises by exactly one.
        int solids = LightIndex.solidVersion();
        Vortex.place(at, Blocks.DIRT);
        Vortex.place(at.offset(0, 1, 0), Blocks.RED_STAINED_GLASS);
        Vortex.await(() -> LightIndex.filters(section) != null);
        assertEquals(solids + 1, LightIndex.solidVersion());
    }

    /** A block's index in its section: x, z and y in four bits each. */
    private static int local(BlockPos pos) {
        // For example, block (17, 66, 3) gives 1 | 3<<4 | 2<<8 = 0x231.
        return (pos.getX() & 15) | (pos.getZ() & 15) << 4 | (pos.getY() & 15) << 8;
    }
}
