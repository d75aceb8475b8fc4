// Stand-in for Blaze3D's shader uniform: an int or a float buffer, by its declared type, uploaded to its location when changed.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL20;
import org.lwjgl.system.MemoryUtil;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class Uniform extends AbstractUniform {
    public static final int UT_INT1 = 0;
    public static final int UT_FLOAT1 = 4;
    public static final int UT_MAT4 = 10;
    private final int type;
    private final IntBuffer intValues;
    private final FloatBuffer floatValues;
    private int location;
    private boolean dirty = true;

    /**
     * The name is not kept here, while Minecraft's Uniform stores it and returns it from getName.
     */
    public Uniform(String name, int type, int count) {
        this.type = type;
        intValues = type < UT_FLOAT1 ? MemoryUtil.memAllocInt(count) : null;
        floatValues = type < UT_FLOAT1 ? null : MemoryUtil.memAllocFloat(count);
    }

    public static int glGetUniformLocation(int program, CharSequence name) {
        return GL20.glGetUniformLocation(program, name);
    }

    /**
     * Here matrix2x2 and matrix3x3 give -1, while Minecraft maps them to types 8 and 9.
     */
    public static int getTypeFromString(String type) {
        return switch (type) {
            case "int" -> UT_INT1;
            case "float" -> UT_FLOAT1;
            case "matrix4x4" -> UT_MAT4;
            default -> -1;
        };
    }

    public void setLocation(int location) {
        this.location = location;
    }

    @Override
    public void set(float x) {
        floatValues.put(0, x);
        dirty = true;
    }

    @Override
    public void set(float x, float y) {
        floatValues.put(0, x).put(1, y);
        dirty = true;
    }

    @Override
    public void set(float x, float y, float z) {
        floatValues.put(0, x).put(1, y).put(2, z);
        dirty = true;
    }

    public void set(float[] values) {
        floatValues.put(0, values);
        dirty = true;
    }

    @Override
    public void set(int x) {
        intValues.put(0, x);
        dirty = true;
    }

    @Override
    public void set(int x, int y) {
        intValues.put(0, x).put(1, y);
        dirty = true;
    }

    @Override
    public void set(int x, int y, int z) {
        intValues.put(0, x).put(1, y).put(2, z);
        dirty = true;
    }

    public void set(int[] values) {
        intValues.put(0, values);
        dirty = true;
    }

    @Override
    public void set(Matrix4f matrix) {
        matrix.get(floatValues);
        dirty = true;
    }

    public void upload() {
        if (!dirty) {
            return;
        }
        dirty = false;
        switch (type) {
            case 0 -> GL20.glUniform1iv(location, intValues);
            case 1 -> GL20.glUniform2iv(location, intValues);
            case 2 -> GL20.glUniform3iv(location, intValues);
            case 3 -> GL20.glUniform4iv(location, intValues);
            case 4 -> GL20.glUniform1fv(location, floatValues);
            case 5 -> GL20.glUniform2fv(location, floatValues);
            case 6 -> GL20.glUniform3fv(location, floatValues);
            case 7 -> GL20.glUniform4fv(location, floatValues);
            // Types 8 and 9 are uploaded as 4x4 matrices here, while Minecraft uploads them as 2x2
            // and 3x3.
            default -> GL20.glUniformMatrix4fv(location, false, floatValues);
        }
    }
}
