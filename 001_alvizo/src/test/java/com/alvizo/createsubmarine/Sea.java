package com.alvizo.createsubmarine;

import com.mojang.blaze3d.pipeline.RenderTarget;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.FMLPaths;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

import standin.Game;

/** The stand-in game cleared for one test: no sub-levels, a healthy player on the floor, seas built on demand. */
public final class Sea {
    public static Game game;
    /**
     * This counts the areas handed out. It is never reset, so every column in the run is distinct.
     */
    private static int areas;

    private Sea() {}

    public static Game start() {
        game = Game.start();
        ServerLevel level = game.server.overworld();
        // Sub-levels left by an earlier test are broken up first, so later sub-level lookups see
        // only what this test builds.
        wreck();
        ServerPlayer player = game.player;
        // Every slot is emptied, armour included, so no diving gear carries over between tests.
        for (EquipmentSlot slot : EquipmentSlot.values()) player.setItemSlot(slot, ItemStack.EMPTY);
        game.run("/effect clear");
        player.setHealth(player.getMaxHealth());
        player.setAirSupply(player.getMaxAirSupply());
        // Pressure state lives in persistent data, which survives the resets above unless these
        // keys are removed.
        player.getPersistentData().remove("PressureDeep");
        player.getPersistentData().remove("PressureThought");
        // The player is centred on block 0,0 at y 64.
        player.moveTo(0.5, 64, 0.5, 0, 0);
        game.run("/gamemode survival");
        // These ticks let the cleared state and the position take effect before the test acts.
        game.tick(20);
        return game;
    }

    /** The player presses (true) or lets go of a key, as the window's key callback gets it. */
    public static void key(int key, boolean down) {
        Minecraft mc = Minecraft.getInstance();
        // The scancode and modifiers are passed as 0, so no modifier key counts as held.
        mc.keyboardHandler.keyPress(mc.getWindow().getWindow(), key, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
    }

    /** The player clicks a mouse button, as the window's mouse button callback gets it. */
    public static void click(int button) {
        Minecraft mc = Minecraft.getInstance();
        // A press and then a release, so handlers that act on release also see a full click.
        mc.mouseHandler.onPress(mc.getWindow().getWindow(), button, GLFW.GLFW_PRESS, 0);
        mc.mouseHandler.onPress(mc.getWindow().getWindow(), button, GLFW.GLFW_RELEASE, 0);
    }

    /** The player taps F3. */
    public static void f3() {
        key(GLFW.GLFW_KEY_F3, true);
        key(GLFW.GLFW_KEY_F3, false);
    }

    /** The player names a shader pack (null: none) in Iris's settings and presses Iris's reload key. */
    public static void pack(String name) {
        try {
            // Null writes an empty file, which names no pack.
            Files.writeString(FMLPaths.CONFIGDIR.get().resolve("iris.properties"), name == null ? "" : "shaderPack=" + name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The settings file is written before the key press, so the reload reads the new pack
        // name. The tick lets the client handle the key.
        key(GLFW.GLFW_KEY_R, true);
        key(GLFW.GLFW_KEY_R, false);
        Minecraft.getInstance().tick();
    }

    /** The RGBA bytes of a box of the frame's pixels, row by row from its bottom-left corner. */
    public static ByteBuffer pixels(int x, int y, int width, int height) {
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        // This holds 4 bytes per pixel, so a 3×1 box takes 12 bytes. LWJGL's GL calls need this
        // direct buffer.
        ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
        // The main target must be bound for glReadPixels to read from it.
        main.bindWrite(false);
        // GL's origin is bottom-left, so y counts up from the bottom edge of the frame.
        GL11.glReadPixels(x, y, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        return pixels;
    }

    /** A shader pack's vertex stage for a full-screen pass: the quad's corners from the vertex index. */
    public static final String QUAD = """
            #version 330 core
            out vec2 texCoord;
            void main() {
                texCoord = vec2(gl_VertexID & 1, gl_VertexID >> 1);
                gl_Position = vec4(texCoord * 2.0 - 1.0, 0.0, 1.0);
            }
            """;

    /** The player puts a shader into the pack of this name in the game's shaderpacks folder. */
    public static void packFile(String pack, String file, String source) {
        try {
            // Any missing folders on the path are made. An existing pack folder is reused and the
            // file is overwritten.
            Path shaders = Files.createDirectories(FMLPaths.GAMEDIR.get().resolve("shaderpacks").resolve(pack).resolve("shaders"));
            Files.writeString(shaders.resolve(file), source);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Puts the player on the floor at the bottom of a fresh water column of this height and returns its base. */
    public static BlockPos dive(int height) {
        BlockPos base = area();
        // The column is 1×height×1. The player stands inside its bottom block, so with 262 the
        // water is 261 blocks over his feet.
        water(base, 1, height, 1);
        game.player.moveTo(base.getX() + 0.5, base.getY(), base.getZ() + 0.5, 0, 0);
        return base;
    }

    /** A free column of the world, far from the others. */
    public static BlockPos area() {
        // The first call gives x 1000 and the second x 2000, each at y 64 and z 0.
        return new BlockPos(1000 * ++areas, 64, 0);
    }

    /** Water filling the box from {@code from} for the given size. */
    public static void water(BlockPos from, int dx, int dy, int dz) {
        // The size is turned into an inclusive far corner. For example, 1×262×1 from y 64 fills y
        // 64 to 325.
        fill(game.server.overworld(), from, from.offset(dx - 1, dy - 1, dz - 1), Blocks.WATER.defaultBlockState());
    }

    public static void fill(ServerLevel level, BlockPos a, BlockPos b, BlockState state) {
        // Flag 3 updates neighbours and sends the change to clients.
        for (BlockPos pos : BlockPos.betweenClosed(a, b)) level.setBlock(pos, state, 3);
    }

    /** Breaks every block of every sub-level: Sable removes each on the next tick. */
    public static void wreck() {
        Game game = Game.start();
        ServerLevel level = game.server.overworld();
        for (SubLevel sub : SubLevelContainer.getContainer(level).getAllSubLevels()) {
            BoundingBox3ic box = sub.getPlot().getBoundingBox();
            // Sub-levels whose plot has no bounding box are left alone.
            if (box != null) fill(level, new BlockPos(box.minX(), box.minY(), box.minZ()), new BlockPos(box.maxX(), box.maxY(), box.maxZ()), Blocks.AIR.defaultBlockState());
        }
        // The emptied sub-levels are removed on this tick.
        game.tick(1);
    }

    /** The player assembles the box's blocks into a sub-level, which Sable's physics then puts at {@code at}, turned. */
    public static SubLevel assemble(BlockPos from, BlockPos to, Vector3d at, Quaterniond orientation) {
        Game game = Game.start();
        game.run("/sable assemble " + from.getX() + " " + from.getY() + " " + from.getZ() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
        List<SubLevel> all = SubLevelContainer.getContainer(game.server.overworld()).getAllSubLevels();
        // This assumes the newly assembled sub-level is the last one getAllSubLevels() lists.
        SubLevel sub = all.get(all.size() - 1);
        // The pose is set after assembly and overrides wherever the assembly left the sub-level.
        sub.logicalPose().position().set(at);
        sub.logicalPose().orientation().set(orientation);
        return sub;
    }

    /** A sub-level holding a hollow cube of {@code wall} with an air inside, its centre placed at {@code at}. */
    public static SubLevel hollowSub(Vector3d at, int size, Block wall) {
        ServerLevel level = Game.start().server.overworld();
        // This spot at x -5000 lies away from the columns that area() hands out at positive x.
        BlockPos min = new BlockPos(-5000, 100, 0);
        fill(level, min, min.offset(size - 1, size - 1, size - 1), wall.defaultBlockState());
        // The inside is hollowed one block in from each face. For example, size 5 leaves 3×3×3 of
        // air, and size must be at least 3 for any air to remain.
        fill(level, min.offset(1, 1, 1), min.offset(size - 2, size - 2, size - 2), Blocks.AIR.defaultBlockState());
        return assemble(min, min.offset(size - 1, size - 1, size - 1), at, new Quaterniond());
    }

    /** The lowest corner of a cube of this size centred on the sub-level's rotation point. */
    public static BlockPos corner(SubLevel sub, int size) {
        Vector3d c = new Vector3d(sub.logicalPose().rotationPoint());
        // containing() floors each coordinate. For example, a centre at x 10.5 with size 4 gives x
        // 8.5, so block 8.
        return BlockPos.containing(c.x - size / 2.0, c.y - size / 2.0, c.z - size / 2.0);
    }

    /** The operator player sets the time of day with /time set. */
    public static void time(Game game, long dayTime) {
        game.run("/time set " + dayTime);
    }
}
