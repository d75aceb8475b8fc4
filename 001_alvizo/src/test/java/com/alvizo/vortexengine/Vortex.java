package com.alvizo.vortexengine;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.vortexengine.mist.MistField;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL20;

import standin.Game;

/** The stand-in game for one Vortex test: every Vortex option at its default, no mist, ship or shader pack. */
public final class Vortex {
    public static Game game;
    private static int areas;

    private Vortex() {}

    /**
     * Every test calls this first: a fresh game comes up, then each public config value is put
     * back to its default and the mist is cleared, so no setting from an earlier test carries
     * over.
     */
    public static Game start() {
        game = Game.start();
        Sea.pack(null);
        // getFields returns only public fields, and the instanceof skips any that are not config
        // values.
        for (Field field : VortexConfig.class.getFields()) {
            if (get(field) instanceof ModConfigSpec.ConfigValue<?> value) reset(value);
        }
        MistField.clear();
        Sea.wreck();
        return game;
    }

    /**
     * The type variable ties set to getDefault. With the caller's wildcard the call would not
     * compile.
     */
    private static <T> void reset(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    /** A private static field of a Vortex class, as read back by the tests. */
    public static Object get(Class<?> type, String name) {
        try {
            // getDeclaredField finds only fields declared on that class itself, and get(null)
            // needs the field to be static.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field) {
        return get(field.getDeclaringClass(), field.getName());
    }

    /** The player alone in a fresh stretch of the world, standing on the floor at y 64 and looking south, its chunks loaded. */
    public static BlockPos area() {
        return area(0);
    }

    /** The same, looking the given way (180 for north, away from what the tests put south of it, to draw less). */
    public static BlockPos area(float yRot) {
        // The counter is never reset, so each call lands 10,000 blocks further east (10,000, then
        // 20,000) and tests never share ground.
        BlockPos at = new BlockPos(10_000 * ++areas, 64, 0);
        game.player.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, yRot, 0);
        game.tick(1);
        return at;
    }

    public static void place(BlockPos pos, Block block) {
        // Flag 3 notifies neighbours and sends the change to clients, which is where the light
        // index watches for it.
        game.server.overworld().setBlock(pos, block.defaultBlockState(), 3);
    }

    public static void frames(int count) {
        for (int i = 0; i < count; i++) game.client.render(1.0F);
    }

    /** A 3D texture of the 128-cell grid read back, four components a cell of the given GL type. */
    public static ByteBuffer read3D(int texture, int type) {
        // 128³ cells × 4 components × 4 bytes is 33,554,432 bytes for floats, and a quarter of
        // that for bytes. Native order matches how GL writes.
        ByteBuffer texels = ByteBuffer.allocateDirect(128 * 128 * 128 * 4 * (type == GL11.GL_FLOAT ? 4 : 1)).order(ByteOrder.nativeOrder());
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, texture);
        // Rows carry no padding, so a texel's offset is a plain product of its coordinates.
        GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
        GL11.glGetTexImage(GL12.GL_TEXTURE_3D, 0, GL11.GL_RGBA, type, texels);
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, 0);
        return texels;
    }

    /** The value a program holds for a float uniform, read back from GL. */
    public static float[] uniform(String program, String name, int count) {
        int id = game.client.shaders.get("create_submarine:" + program).getId();
        // Sixteen floats hold any uniform up to a 4×4 matrix, and only count of them are returned.
        float[] values = new float[16];
        GL20.glGetUniformfv(id, GL20.glGetUniformLocation(id, name), values);
        return java.util.Arrays.copyOf(values, count);
    }

    /** Waits for the Vortex workers, for up to half a minute. */
    public static void await(BooleanSupplier done) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!done.getAsBoolean()) {
            // The test fails at the deadline instead of waiting forever.
            assertTrue(System.nanoTime() < end, "the Vortex workers never finished");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
