/*
 * Declares Flywheel partial models for the wind vane arrow, the boat engine parts and the SeaGlide
 * fan. Each one is built once, from a path in the create_high_seas namespace, when the class is
 * initialised. The class holds no other state. Calling the empty init() loads the class and so
 * creates every constant in declaration order.
 */
package com.alvizo.highseas.client;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

/**
 * Références vers les modèles partiels de ce mod.
 */
public class AllHighSeasPartialModels {

	// Windvane
	public static final PartialModel WIND_VANE_ARROW =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"block/wind_vane/wind_vane_arrow"));

	// Boat Engine
	public static final PartialModel BOAT_ENGINE_EXHAUST_1 =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"block/boat_engine_exhaust_1"));
	/**
	 * Both exhaust models point at their own paths and differ only by the trailing digit.
	 */
	public static final PartialModel BOAT_ENGINE_EXHAUST_2 =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"block/boat_engine_exhaust_2"));
	public static final PartialModel BOAT_ENGINE_PROP =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"block/boat_engine_prop"));

	// Boat Engine — statiques
	public static final PartialModel BOAT_ENGINE_BODY =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"block/boat_engine_body"));
	/**
	 * Each _OFF constant points at a separate model path ending in _off, next to the plain model
	 * it shares a name with.
	 */
	public static final PartialModel BOAT_ENGINE_BODY_OFF =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"block/boat_engine_body_off"));
	public static final PartialModel BOAT_ENGINE_LEVER =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"block/boat_engine_lever"));
	public static final PartialModel BOAT_ENGINE_LEVER_OFF =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"block/boat_engine_lever_off"));
	public static final PartialModel BOAT_ENGINE_LEG =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"block/boat_engine_leg"));
	public static final PartialModel BOAT_ENGINE_LEG_OFF =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"block/boat_engine_leg_off"));
	/**
	 * There are _GLOW counterparts only for the body and the two exhausts; the lever and the leg
	 * have none here.
	 */
	public static final PartialModel BOAT_ENGINE_BODY_GLOW =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"block/boat_engine_body_glow"));
	public static final PartialModel BOAT_ENGINE_EXHAUST_1_GLOW =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"block/boat_engine_exhaust_1_glow"));
	public static final PartialModel BOAT_ENGINE_EXHAUST_2_GLOW =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"block/boat_engine_exhaust_2_glow"));
	// SeaGlide — 6 frames d'animation de l'hélice
	public static final PartialModel SEAGLIDE_FAN_1 =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"item/seaglide/fan_1"));
	/**
	 * Frames 1 to 6 differ only by the digit in item/seaglide/fan_N, and they sit under item/
	 * rather than block/.
	 */
	public static final PartialModel SEAGLIDE_FAN_2 =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"item/seaglide/fan_2"));
	public static final PartialModel SEAGLIDE_FAN_3 =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"item/seaglide/fan_3"));
	public static final PartialModel SEAGLIDE_FAN_4 =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"item/seaglide/fan_4"));
	public static final PartialModel SEAGLIDE_FAN_5 =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"item/seaglide/fan_5"));
	public static final PartialModel SEAGLIDE_FAN_6 =
		PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_high_seas",
			"item/seaglide/fan_6"));

	/**
	 * The body is empty. The first call triggers class initialisation, which runs each
	 * PartialModel.of above once; later calls do nothing more.
	 */
	public static void init() { }
}
