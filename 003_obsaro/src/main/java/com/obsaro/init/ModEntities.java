/*
 * Registers the mod's two entity types, the wolf and the thrown bone, on a deferred register.
 * register also hooks two mod-bus listeners, one that gives the wolf its attribute set and one
 * that sets its natural spawn placement. Both listeners call PACK_WOLF.get(), which is valid only
 * because they fire after the entity registry has resolved.
 */
package com.obsaro.init;

import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.ThrownBoneEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "obsaro");

    /**
     * The holder is named PACK_WOLF but registers under "timber_wolf"; the wolf is a 1 by 1 block
     * creature, tracked by clients within 10 chunks and synced every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ObsaRoEntity>> PACK_WOLF =
        ENTITY_TYPES.register(
            "timber_wolf",
            () ->
                EntityType.Builder.of(ObsaRoEntity::new, MobCategory.CREATURE)
                    .sized(1.0F, 1.0F)
                    .clientTrackingRange(10)
                    .updateInterval(3)
                    .build(ResourceLocation.fromNamespaceAndPath("obsaro", "timber_wolf").toString())
        );

    /**
     * Small 0.25 by 0.25 projectile in MISC, tracked within 4 chunks and synced every 10 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ThrownBoneEntity>> THROWN_BONE =
        ENTITY_TYPES.register(
            "thrown_bone",
            () ->
                EntityType.Builder.<ThrownBoneEntity>of(ThrownBoneEntity::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build(ResourceLocation.fromNamespaceAndPath("obsaro", "thrown_bone").toString())
        );

    /**
     * Must be called once with the mod bus; without it the types and the attribute and spawn hooks
     * do not exist.
     */
    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
        modBus.addListener(ModEntities::onAttributes);
        modBus.addListener(ModEntities::onSpawnPlacements);
    }

    /**
     * Attributes are required for a living entity type, and here they come from
     * ObsaRoEntity.createAttributes.
     */
    private static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(PACK_WOLF.get(), createAttributes().build());
    }

    /**
     * REPLACE overrides any placement registered earlier, so the wolf spawns on ground under
     * MOTION_BLOCKING_NO_LEAVES height and passes ObsaRoEntity::checkSpawnRules.
     */
    private static void onSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        event.register(
            PACK_WOLF.get(),
            SpawnPlacementTypes.ON_GROUND,
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            ObsaRoEntity::checkSpawnRules,
            RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
    }

    public static AttributeSupplier.Builder createAttributes() {
        return ObsaRoEntity.createAttributes();
    }
}
