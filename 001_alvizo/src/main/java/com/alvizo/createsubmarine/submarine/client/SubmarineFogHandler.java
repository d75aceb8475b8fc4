package com.alvizo.createsubmarine.submarine.client;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.compartment.CompartmentTracker;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/** Whether the camera sits in a sealed compartment of a sub that is under water. */
public class SubmarineFogHandler {

    public static boolean shouldFog() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return false;
        Vec3 eye = mc.player.getEyePosition();
        // The sea is still there around and through the hull: the sub is submerged where the eye is.
        if (!mc.level.getFluidState(BlockPos.containing(eye.x, eye.y, eye.z)).is(CreateSubmarine.WATER_TAG)) return false;
        for (SubLevel sub : SubLevelContainer.getContainer(mc.level).getAllSubLevels()) {
            Vector3d local = sub.logicalPose().transformPositionInverse(new Vector3d(eye.x, eye.y, eye.z));
            if (CompartmentTracker.isWithinShip(sub.getUniqueId(), BlockPos.containing(local.x, local.y, local.z))) return true;
        }
        return false;
    }
}
