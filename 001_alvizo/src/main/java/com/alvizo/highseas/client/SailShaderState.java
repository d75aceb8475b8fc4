package com.alvizo.highseas.client;

import com.alvizo.highseas.BoatManager;
import com.alvizo.highseas.sail.DecayingSail;
import com.alvizo.highseas.sail.FurlState;
import com.alvizo.highseas.sail.SailGroup;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * Works out the sail uniforms of a boat sub-level for the shader pack sail patch: the sail boxes in
 * the sub-level's local space, their axis, support side, bulge, furl and diagonal cut.
 */
public class SailShaderState {

    /// Most sails the patched shader takes.
    public static final int MAX_SAILS = 8;
    /// How far a full sail billows out, in blocks.
    public static final float BULGE = 0.5f;

    /// A sink for uniform values, named without the cds_ prefix.
    public interface Uniforms {
        void set(String name, float x);

        void set(String name, int x);

        void set(String name, float x, float y, float z);

        void set(String name, float x, float y, float z, float w);
    }

    public static void prepareForSublevel(ClientSubLevel sub, Uniforms out, Pose3dc pose, double camX, double camY, double camZ) {
        // The shader sees positions relative to the camera in the sub-level's own space; the offset
        // takes them back to local block coordinates.
        Vector3d cam = pose.transformPositionInverse(new Vector3d(camX, camY, camZ));
        out.set("offset", (float) -cam.x, (float) -cam.y, (float) -cam.z);

        long now = sub.getLevel().getGameTime();
        out.set("time", (now % 24000L) / 20f);

        UUID id = sub.getUniqueId();
        BoatManager.Side boats = BoatManager.side(true);
        float reefed = FurlState.isReefed(id, true) ? 1f : 0f;
        int count = 0;
        for (SailGroup sail : boats.sails.getOrDefault(id, List.of())) {
            if (count == MAX_SAILS) break;
            sail(out, count++, sail, reefed);
        }
        // A decaying sail furls away as its decay runs.
        for (DecayingSail sail : boats.decaying.getOrDefault(id, List.of())) {
            if (count == MAX_SAILS) break;
            sail(out, count++, sail.group(), Math.max(reefed, Math.min(1f, (now - sail.startTick()) / (float) BoatManager.DECAY_TICKS)));
        }
        out.set("sailCount", count);
    }

    private static void sail(Uniforms out, int i, SailGroup sail, float furl) {
        Vec3 normal = sail.localNormal();
        Vec3 support = normal.scale(sail.supportSign());
        out.set("sailMin[" + i + "]", sail.min().getX(), sail.min().getY(), sail.min().getZ());
        out.set("sailMax[" + i + "]", sail.max().getX(), sail.max().getY(), sail.max().getZ());
        out.set("sailAxis[" + i + "]", (float) normal.x, (float) normal.y, (float) normal.z);
        out.set("supportDir[" + i + "]", (float) support.x, (float) support.y, (float) support.z);
        // The sail billows away from its support.
        out.set("bulge[" + i + "]", (float) -support.x * BULGE, (float) -support.y * BULGE, (float) -support.z * BULGE);
        out.set("furl[" + i + "]", furl);
        // The horizontal cut runs along the in-plane horizontal axis, the vertical one along y
        // (z for a flat sail); their signs say from which end the cut is measured.
        float h = Integer.signum(sail.cutH());
        float v = Integer.signum(sail.cutV());
        float reach = (float) sail.cutReach();
        switch (sail.axis()) {
            case X -> out.set("sailCut[" + i + "]", 0f, v, h, reach);
            case Y -> out.set("sailCut[" + i + "]", h, 0f, v, reach);
            case Z -> out.set("sailCut[" + i + "]", h, v, 0f, reach);
        }
    }
}
