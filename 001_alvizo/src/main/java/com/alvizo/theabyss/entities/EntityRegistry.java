/*
 * Declares the mod's seven entity types on one deferred register under the mod id: six water
 * creatures and one MISC segment hitbox. Each holder names its type at class load, but the
 * EntityType itself is built only when the register runs its suppliers. Each holder then resolves
 * to that built type.
 */
package com.alvizo.theabyss.entities;

import com.alvizo.theabyss.CreateAbyss;
import com.alvizo.theabyss.entities.parts.SegmentHitbox;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class EntityRegistry {
    /**
     * This must be declared before the holders, because static fields initialise in order and each
     * register() call below uses it.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(Registries.ENTITY_TYPE, CreateAbyss.MOD_ID);

    /**
     * The two floats are width then height, so the amphistium's hitbox is 1.2 blocks wide and 0.8
     * tall.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AmphistiumEntity>> AMPHISTIUM =
        register("amphistium", AmphistiumEntity::new, MobCategory.WATER_CREATURE, 1.2F, 0.8F);
    public static final DeferredHolder<EntityType<?>, EntityType<CookiecutterSharkEntity>> COOKIECUTTER_SHARK =
        register("cookiecutter_shark", CookiecutterSharkEntity::new, MobCategory.WATER_CREATURE, 0.8F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<MagmaticSnailEntity>> MAGMATIC_SNAIL =
        register("magmatic_snail", MagmaticSnailEntity::new, MobCategory.WATER_CREATURE, 0.6F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<IsopodEntity>> ISOPOD =
        register("isopod", IsopodEntity::new, MobCategory.WATER_CREATURE, 0.8F, 0.4F);
    public static final DeferredHolder<EntityType<?>, EntityType<AbyssalCuttlefishEntity>> ABYSSAL_CUTTLEFISH =
        register("abyssal_cuttlefish", AbyssalCuttlefishEntity::new, MobCategory.WATER_CREATURE, 0.9F, 0.6F);
    public static final DeferredHolder<EntityType<?>, EntityType<PelicanEelEntity>> PELICAN_EEL =
        register("pelican_eel", PelicanEelEntity::new, MobCategory.WATER_CREATURE, 1.0F, 0.6F);
    /**
     * Unlike the other six types, this one is MISC rather than WATER_CREATURE.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SegmentHitbox>> SEGMENT_HITBOX =
        register("segment_hitbox", SegmentHitbox::new, MobCategory.MISC, 0.5F, 0.5F);

    private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> register(
            String name, EntityType.EntityFactory<T> factory, MobCategory category, float width, float height) {
        // The lambda defers building the type until registration; the same name serves as the
        // registry path and as the key given to build.
        return ENTITY_TYPES.register(name, () -> EntityType.Builder.of(factory, category).sized(width, height).build(name));
    }
}
