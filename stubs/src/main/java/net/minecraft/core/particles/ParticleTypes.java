// Stand-in for Minecraft's vanilla particles (the ones the mods spawn).
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleTypes {
    public static final SimpleParticleType NOTE = register("note");
    public static final SimpleParticleType SMOKE = register("smoke");
    public static final SimpleParticleType POOF = register("poof");
    public static final SimpleParticleType PORTAL = register("portal");
    public static final SimpleParticleType HEART = register("heart");
    public static final SimpleParticleType ANGRY_VILLAGER = register("angry_villager");
    public static final SimpleParticleType SNEEZE = register("sneeze");
    /**
     * Registered without the limiter override that Minecraft gives electric sparks.
     */
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark");

    private static SimpleParticleType register(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, "minecraft:" + name, new SimpleParticleType(false));
    }
}
