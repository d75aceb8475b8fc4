/*
 * Checks the 128-cell shadow grid that Grids.ready builds around an eye position. It reads back
 * the cell bytes for a solid block, stained glass and a door, and the packed emission of a
 * glowstone. It then checks that ShadowGrid.inject writes per-frame lights into the emission
 * texture and that the next inject clears them.
 */
package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.VortexConfig;

import java.nio.ByteBuffer;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

class ShadowGridTest {

    /** J10: the 128-cell grid around the camera is built from the index, uploaded, and takes this frame's moving lights. */
    @Test
    void theGridIsBuiltAroundTheCameraAndUploaded() {
        Vortex.start();
        VortexConfig.ALL_BLOCKS.set(true);
        BlockPos at = Vortex.area();
        Vortex.place(at.offset(0, 2, 4), Blocks.GLOWSTONE);
        Vortex.place(at.offset(1, 1, 4), Blocks.RED_STAINED_GLASS);
        Vortex.place(at.offset(2, 0, 4), Blocks.OAK_DOOR);
        Vortex.frames(1);
        // Waits until the index has both counted the glowstone and stored parts for the area's
        // section, so the grid is built from complete data.
        Vortex.await(() -> LightIndex.census().emitters() == 1 && LightIndex.parts(SectionPos(at)) != null);
        Vec3 eye = new Vec3(at.getX() + 0.5, 65.6, 0.5);
        Grids.ready(eye);

        ByteBuffer cells = Vortex.read3D(ShadowGrid.texture(), GL11.GL_UNSIGNED_BYTE);
        // The block below the area origin is expected to read as four 0xFF bytes.
        assertEquals(List.of(0xFF, 0xFF, 0xFF, 0xFF), texel(cells, at.below()));
        assertEquals(List.of(0x4F, 0xD1, 0xD9, 0), texel(cells, at.offset(1, 1, 4)));
        assertEquals(List.of(0x0F, 128, 128, 1), texel(cells, at.offset(2, 0, 4)));
        Glow glow = GlowDefinitions.all().get(Blocks.GLOWSTONE.defaultBlockState());
        // The emission cell holds the glow's packed 32-bit value, compared byte by byte from high
        // to low.
        int packed = ShadowGrid.pack(glow.red(), glow.green(), glow.blue(), glow.radius(), glow.intensity(), glow.behavior());
        assertEquals(bytes(packed), texel(Vortex.read3D(ShadowGrid.emission(), GL11.GL_UNSIGNED_BYTE), at.offset(0, 2, 4)));

        Light lamp = Light.omni(at.getX() + 3.5, 66.5, 2.5, 0, 0, 1, 4, 1, 0);
        Light walled = Light.omni(at.getX() + 0.5, 60.5, 2.5, 1, 0, 0, 4, 1, 0);
        // Only one of the two lights is written. The lamp's cell gets its packed value, while the
        // cell of the light at y 60.5 stays all zero.
        assertEquals(1, ShadowGrid.inject(List.of(lamp, walled)));
        ByteBuffer emission = Vortex.read3D(ShadowGrid.emission(), GL11.GL_UNSIGNED_BYTE);
        assertEquals(bytes(ShadowGrid.pack(0, 0, 1, 4, 1, 0)), texel(emission, BlockPos.containing(lamp.x(), lamp.y(), lamp.z())));
        assertEquals(List.of(0, 0, 0, 0), texel(emission, BlockPos.containing(walled.x(), walled.y(), walled.z())));
        // A call with no lights leaves the lamp's cell zero again, so injected lights last only
        // until the next inject.
        assertEquals(1, ShadowGrid.inject(List.of()));
        assertEquals(List.of(0, 0, 0, 0), texel(Vortex.read3D(ShadowGrid.emission(), GL11.GL_UNSIGNED_BYTE),
                BlockPos.containing(lamp.x(), lamp.y(), lamp.z())));
    }

    /**
     * Shifting by 4 turns block coordinates into 16-block section coordinates, for example x 35
     * into section 2.
     */
    private static long SectionPos(BlockPos pos) {
        return net.minecraft.core.SectionPos.asLong(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
    }

    /**
     * Cells are laid out x fastest, then y, then z, with four bytes each. For example, the cell
     * one block east of the grid origin starts at byte 4.
     */
    static List<Integer> texel(ByteBuffer grid, BlockPos pos) {
        int index = ((pos.getX() - ShadowGrid.originX()) + (pos.getY() - ShadowGrid.originY()) * 128
                + (pos.getZ() - ShadowGrid.originZ()) * 128 * 128) * 4;
        return List.of(grid.get(index) & 0xFF, grid.get(index + 1) & 0xFF, grid.get(index + 2) & 0xFF, grid.get(index + 3) & 0xFF);
    }

    /**
     * The top byte uses >>> so it is not sign-extended. For example, 0xFF800000 splits into 255,
     * 128, 0, 0.
     */
    private static List<Integer> bytes(int packed) {
        return List.of(packed >>> 24, packed >> 16 & 0xFF, packed >> 8 & 0xFF, packed & 0xFF);
    }
}
