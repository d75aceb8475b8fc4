package com.alvizo.createsubmarine.submarine.compat.sodium;

import com.alvizo.createsubmarine.submarine.compat.iris.ShaderpackSupport;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL41;

/** Ties patched programs to the hull depth: its sampler reads texture unit {@link #HULL_UNIT}, kept free of Iris's own samplers. */
public class SodiumWaterOcclusionBridge {

    public static final int HULL_UNIT = 9;

    /** The units Iris must leave alone in this program: the given ones, and the hull's if the program reads it. */
    public static Set<Integer> reserveUnits(int program, Set<Integer> reserved) {
        if (!holdsHull(program)) return reserved;
        Set<Integer> out = new HashSet<>(reserved);
        out.add(HULL_UNIT);
        return out;
    }

    /** Whether the program declares (and uses) the hull sampler; if so its sampler is pointed at the hull unit. */
    public static boolean holdsHull(int program) {
        if (program == 0) return false;
        int sampler = GL20.glGetUniformLocation(program, ShaderpackSupport.HULL_SAMPLER);
        if (sampler < 0) return false;
        GL41.glProgramUniform1i(program, sampler, HULL_UNIT);
        return true;
    }

    public static void setHullReady(int program, boolean ready) {
        int location = GL20.glGetUniformLocation(program, ShaderpackSupport.HULL_READY);
        if (location >= 0) GL41.glProgramUniform1f(program, location, ready ? 1.0f : 0.0f);
    }
}
