/*
 * Checks lights added through VortexLights. The test registers four point lights, then checks
 * which ones the next frame takes as shaft candidates and as active volumes, and how a beam's
 * direction and cone are stored. It then removes the beam and switches to the volumes style.
 */
package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.VortexConfig;

import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class VortexLightsTest {

    /** J9: lights placed from code reach each frame: in range, omni ones spread into the field and beams drawn as volumes. */
    @Test
    void movingLightsReachEachFrame() {
        Vortex.start();
        BlockPos at = Vortex.area(180);
        // The four lights are a coloured lamp 24 blocks out, a beam 20 out, a light 90 out and one
        // of intensity 0.
        PointLight lamp = VortexLights.add(new PointLight().setPosition(at.getX() + 0.5, 66, 24.5).setColor(1, 0.5f, 0).setRadius(1));
        PointLight beam = VortexLights.add(new PointLight().setPosition(at.getX() + 0.5, 66, 20.5).setRadius(1).setBeam(0, -1, 1, 30));
        PointLight far = VortexLights.add(new PointLight().setPosition(at.getX() + 0.5, 66, 90.5));
        PointLight dark = VortexLights.add(new PointLight().setPosition(at.getX() + 0.5, 66, 2.5).setIntensity(0));
        // The lights live in the static VortexLights, so the finally block removes them even when
        // an assertion fails.
        try {
            Vortex.frames(1);
            // The far and the dark light are both left out of the candidates, and in the default
            // style only the beam is drawn as a volume.
            assertEquals(List.of(lamp.snapshot(), beam.snapshot()), LightVolumes.shaftCandidates());
            assertEquals(List.of(beam.snapshot()), LightVolumes.activeLights());
            // The beam direction (0, -1, 1) normalised has z = 1 / √2 ≈ 0.7071.
            assertEquals(0.7071f, beam.snapshot().dirZ(), 1e-4);
            // The cone is stored as the cosine of its 30-degree angle.
            assertEquals((float) Math.cos(Math.toRadians(30)), beam.snapshot().cone(), 1e-6);

            VortexLights.remove(beam);
            VortexConfig.LIGHT_STYLE.set(VortexConfig.LightStyle.VOLUMES);
            Vortex.frames(1);
            // Once the beam is removed and the style is VOLUMES, the omni lamp becomes the one
            // active volume.
            assertEquals(List.of(lamp.snapshot()), LightVolumes.activeLights());
        } finally {
            List.of(lamp, beam, far, dark).forEach(VortexLights::remove);
        }
    }
}
