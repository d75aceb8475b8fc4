/*
 * Each frame, collects the bounding boxes of nearby visible living entities, moved to the partial
 * tick, and uses them in two ways. The nearest 16 go into a 16 × 2 float texture as
 * camera-relative corners, which bind hands to a shader with a count. All of them are stamped as
 * octant masks into ShadowGrid's 3D texture. The stamping remembers the masks it last wrote and
 * the grid generation they belong to, so an unchanged frame uploads nothing and a changed one
 * rewrites only the cells that differ. Before the first update, bind passes texture 0 and a count
 * of 0.
 */
package com.alvizo.vortexengine.light;

import com.alvizo.createsubmarine.submarine.client.VeilUploadGuard;
import com.mojang.blaze3d.platform.GlStateManager;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryUtil;

public class EntityShadows {
    /**
     * Capacity of the box texture only; boxes past the nearest 16 are still stamped into the grid.
     */
    private static final int BOXES = 16;
    /**
     * Octant mask per grid cell index as written by the last stamp; starts empty.
     */
    private static Map<Integer, Integer> stamped = Map.of();
    /**
     * The ShadowGrid generation the stamped masks belong to; -1 before the first stamp.
     */
    private static int stampedGeneration = -1;
    private static int boxTexture;
    private static int boxCount;
    private static FloatBuffer boxData;

    static void update(Vec3 camera, float partialTick) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }

        List<AABB> boxes = new ArrayList<>();
        for (Entity entity : level.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity) || entity.isInvisible() || entity.isSpectator()) {
                continue;
            }
            Vec3 lerped = entity.getPosition(partialTick);
            // Shift the bounding box to the interpolated position of this frame.
            AABB box = entity.getBoundingBox().move(lerped.subtract(entity.position()));
            // Squared distance from the camera to the box's nearest point, so the limit is 48
            // blocks (2304 squared).
            if (box.distanceToSqr(camera) <= 48 * 48) {
                boxes.add(box);
            }
        }
        // Nearest first, so capping at 16 in upload keeps the closest bodies.
        boxes.sort(Comparator.comparingDouble(box -> box.distanceToSqr(camera)));

        upload(boxes, camera);

        if (ShadowGrid.ready()) {
            stampGrid(boxes);
        }
    }

    static void bind(ShaderInstance shader) {
        shader.setSampler("Boxes", boxTexture);
        shader.safeGetUniform("BoxCount").set(boxCount);
    }

    private static void upload(List<AABB> boxes, Vec3 camera) {
        // Id 0 means not created yet; the texture, its storage and the 128-float buffer are made
        // once, on the first upload.
        if (boxTexture == 0) {
            boxTexture = GlStateManager._genTexture();
            boxData = MemoryUtil.memAllocFloat(BOXES * 2 * 4);
            GlStateManager._bindTexture(boxTexture);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            // RGBA32F: one texel per box corner, relative to the camera; row 0 holds the minimum, row 1 the maximum.
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA32F, BOXES, 2, 0, GL11.GL_RGBA, GL11.GL_FLOAT, (FloatBuffer) null);
        }

        // Slots past boxCount are zero-filled, so boxes from an earlier frame don't linger in the
        // texture.
        boxCount = Math.min(boxes.size(), BOXES);
        boxData.clear();
        // Buffer order follows the texture rows: 16 minimum corners, then 16 maximum corners, each
        // with an unused fourth float.
        for (int row = 0; row < 2; row++) {
            for (int i = 0; i < BOXES; i++) {
                AABB box = i < boxCount ? boxes.get(i) : null;
                if (box == null) {
                    boxData.put(0f).put(0f).put(0f).put(0f);
                } else {
                    // The camera is subtracted in double before the float cast, which keeps
                    // precision at large world coordinates.
                    boxData.put((float) ((row == 0 ? box.minX : box.maxX) - camera.x))
                            .put((float) ((row == 0 ? box.minY : box.maxY) - camera.y))
                            .put((float) ((row == 0 ? box.minZ : box.maxZ) - camera.z))
                            .put(0f);
                }
            }
        }
        boxData.flip();

        VeilUploadGuard.reset();
        GlStateManager._bindTexture(boxTexture);
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, BOXES, 2, GL11.GL_RGBA, GL11.GL_FLOAT, boxData);
        GlStateManager._bindTexture(0);
    }

    /**
     * Stamps the octants the entities cover into the shadow grid, writing only the cells whose mask changed since the
     * last stamp. After the grid was rebuilt (a new generation) every stamped cell is written again.
     */
    private static void stampGrid(List<AABB> boxes) {
        // Merge the octants of every body per cell.
        Map<Integer, Integer> masks = new HashMap<>();
        for (AABB box : boxes) {
            stamp(masks, box);
        }

        // A new generation means the grid was rebuilt, so comparing with stamped no longer
        // applies.
        boolean fresh = stampedGeneration != ShadowGrid.generation();
        if (!fresh && masks.equals(stamped)) {
            return;
        }

        // Cells stamped last time are restored unless they keep the same mask.
        Map<Integer, Integer> changed = new HashMap<>();
        // On a rebuilt grid the old cells get no restore entry; only the new masks are written.
        if (!fresh) {
            for (Integer index : stamped.keySet()) {
                changed.put(index, 0);
            }
        }
        for (Map.Entry<Integer, Integer> entry : masks.entrySet()) {
            // Example: a cell with mask 0x0F last time and now drops out of changed; a cell
            // stamped last time but not now keeps its 0 and is restored.
            if (!fresh && Objects.equals(stamped.get(entry.getKey()), entry.getValue())) {
                changed.remove(entry.getKey());
                continue;
            }
            changed.put(entry.getKey(), entry.getValue());
        }

        patch(changed);
        // Recorded only after patch, so the next frame compares against what was actually written.
        stamped = masks;
        stampedGeneration = ShadowGrid.generation();
    }

    /**
     * Packs a cell's four bytes from ShadowGrid.cells() big-endian into one int. A 0 mask writes
     * those bytes unchanged, which restores the cell. A nonzero mask replaces them unless the cell
     * is solid.
     */
    private static void patch(Map<Integer, Integer> changed) {
        byte[] cells = ShadowGrid.cells();
        VeilUploadGuard.reset();
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, ShadowGrid.texture());
        for (Map.Entry<Integer, Integer> entry : changed.entrySet()) {
            int index = entry.getKey();
            int base = index * 4;
            int packed = (cells[base] & 0xFF) << 24 | (cells[base + 1] & 0xFF) << 16
                    | (cells[base + 2] & 0xFF) << 8 | (cells[base + 3] & 0xFF);
            int mask = entry.getValue();
            // Solid cells, with last byte 0xFF, keep their own bytes.
            if (mask != 0 && cells[base + 3] != (byte) 0xFF) {
                // Keep the octants a block shape already covers in this cell.
                if (cells[base + 3] == 1) {
                    mask |= cells[base] & 0xFF;
                }
                // Coverage from the number of blocked octants.
                int share = Math.min(Integer.bitCount(mask) * 32, 255);
                // Coverage is 32 per octant, so three octants give 96 and eight give 256, clamped
                // to 255. Byte 3 is set to 2, apart from the 1 that GridCells uses for block
                // shapes and the 0xFF used for solid cells.
                packed = mask << 24 | share << 16 | share << 8 | 2;
            }
            ShadowGrid.write(index, packed);
        }
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
    }

    /** Adds the octants of every grid cell the box overlaps, keyed by the cell's index in the grid. */
    private static void stamp(Map<Integer, Integer> masks, AABB box) {
        int size = ShadowGrid.SIZE;
        int originX = ShadowGrid.originX();
        int originY = ShadowGrid.originY();
        int originZ = ShadowGrid.originZ();
        // Walks every whole cell the box touches; for minX 3.2 and maxX 4.7 that is x = 3 and 4.
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    int cx = x - originX;
                    int cy = y - originY;
                    int cz = z - originZ;
                    if (cx < 0 || cy < 0 || cz < 0 || cx >= size || cy >= size || cz >= size) {
                        continue;
                    }
                    // The octants of this cell the box covers, in the cell's local coordinates.
                    int mask = LightIndex.octants(box.minX - x, box.minY - y, box.minZ - z,
                            box.maxX - x, box.maxY - y, box.maxZ - z);
                    if (mask != 0) {
                        // Same index layout as GridCells, with x fastest, then y, then z; OR
                        // combines octants where several bodies share a cell.
                        masks.merge(cx + cy * size + cz * size * size, mask, (a, b) -> a | b);
                    }
                }
            }
        }
    }

}
