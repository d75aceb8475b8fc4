/*
 * Sets up the mod when it loads. Static fields fill six deferred registers in the create_submarine
 * namespace: blocks, items, block entity types, mob effects, sounds and armour materials. The
 * constructor attaches each register to the mod bus so those entries are created during
 * registration, and it starts the VortexEngine library. It then registers the client and common
 * configs, hooks the pressure, diver, hull stress and light failure handlers onto the game bus,
 * and adds the payload listener. On a client it passes the mod bus to CreateSubmarineClient.
 * Blocks, items and block entity types refer to one another only through holders, which resolve
 * once registration has run.
 */
package com.alvizo.createsubmarine;

import com.alvizo.createsubmarine.submarine.block.AlarmBlock;
import com.alvizo.createsubmarine.submarine.block.CommandSubBlock;
import com.alvizo.createsubmarine.submarine.block.entity.AlarmBlockEntity;
import com.alvizo.createsubmarine.submarine.block.entity.CommandSubBlockEntity;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;
import com.alvizo.createsubmarine.submarine.effect.SuffocationEffect;
import com.alvizo.createsubmarine.submarine.item.DivingSuitItem;
import com.alvizo.createsubmarine.submarine.network.AlarmOpenPayload;
import com.alvizo.createsubmarine.submarine.network.AlarmSoundChunkPayload;
import com.alvizo.createsubmarine.submarine.network.AlarmSoundRequestPayload;
import com.alvizo.createsubmarine.submarine.network.CameraShakePayload;
import com.alvizo.createsubmarine.submarine.network.CommandSubPayload;
import com.alvizo.createsubmarine.submarine.network.HullDiagnosticPayload;
import com.alvizo.createsubmarine.submarine.network.ImplosionFxPayload;
import com.alvizo.createsubmarine.submarine.network.LightFailurePayload;
import com.alvizo.createsubmarine.submarine.system.DiverPressure;
import com.alvizo.createsubmarine.submarine.system.HullStressFx;
import com.alvizo.createsubmarine.submarine.system.LightFailure;
import com.alvizo.createsubmarine.submarine.system.SubmarinePressureSystem;
import com.alvizo.vortexengine.VortexEngine;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("create_submarine")
public class CreateSubmarine {
    /**
     * Shared under the mod id; other classes, such as AlarmSounds, log their warnings through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("create_submarine");

    /** The fluids that press on a hull and a diver. */
    public static final TagKey<Fluid> WATER_TAG = FluidTags.WATER;

    /**
     * Each register only collects suppliers until the constructor calls register(modBus); before
     * registration has run, none of the holders below can be resolved.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("create_submarine");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("create_submarine");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create_submarine");
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "create_submarine");
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "create_submarine");
    private static final DeferredRegister<ArmorMaterial> ARMOR = DeferredRegister.create(Registries.ARMOR_MATERIAL, "create_submarine");

    /**
     * One texture passed to both diving suit pieces.
     */
    private static final ResourceLocation SUIT_TEXTURE = id("textures/models/armor/diving_suit.png");

    /**
     * Only leggings (3) and chestplate (4) get defence values, matching the two suit items
     * registered below. The other arguments are enchantability 7, the generic equip sound, a
     * repair supplier giving an empty ingredient, one layer named diving_suit, and toughness and
     * knockback resistance of 0.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> DIVING_SUIT = ARMOR.register("diving_suit", () -> {
        Map<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
        defense.put(ArmorItem.Type.LEGGINGS, 3);
        defense.put(ArmorItem.Type.CHESTPLATE, 4);
        return new ArmorMaterial(defense, 7, SoundEvents.ARMOR_EQUIP_GENERIC, () -> Ingredient.EMPTY,
                List.of(new ArmorMaterial.Layer(id("diving_suit"))), 0.0F, 0.0F);
    });

    /**
     * Both pieces share the material holder and the texture, and stack to at most one.
     */
    public static final DeferredItem<DivingSuitItem> DIVING_CHESTPLATE = ITEMS.register("diving_chestplate",
            () -> new DivingSuitItem(DIVING_SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1), SUIT_TEXTURE));
    public static final DeferredItem<DivingSuitItem> DIVING_LEGGINGS = ITEMS.register("diving_leggings",
            () -> new DivingSuitItem(DIVING_SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1), SUIT_TEXTURE));

    /**
     * Hardness and blast resistance 3.0 with metal sounds; registerSimpleBlockItem gives the block
     * an item of the same name.
     */
    public static final DeferredBlock<CommandSubBlock> COMMAND_CONSOLE = BLOCKS.register("command_console",
            () -> new CommandSubBlock(BlockBehaviour.Properties.of().strength(3.0F).sound(SoundType.METAL)));
    public static final DeferredItem<BlockItem> COMMAND_CONSOLE_ITEM = ITEMS.registerSimpleBlockItem("command_console", COMMAND_CONSOLE);
    /**
     * The factory lambda reads COMMAND_CONSOLE_ENTITY only when a block entity is created, which
     * is after registration, so referring to the field inside its own initialiser works.
     * build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CommandSubBlockEntity>> COMMAND_CONSOLE_ENTITY = BLOCK_ENTITIES.register("command_console",
            () -> BlockEntityType.Builder.of((pos, state) -> new CommandSubBlockEntity(CreateSubmarine.COMMAND_CONSOLE_ENTITY.get(), pos, state),
                    COMMAND_CONSOLE.get()).build(null));

    /**
     * Built the same way as the console: same strength and sound, a same-named item, and a block
     * entity type whose factory resolves its own holder lazily.
     */
    public static final DeferredBlock<AlarmBlock> INDUSTRIAL_ALARM = BLOCKS.register("industrial_alarm",
            () -> new AlarmBlock(BlockBehaviour.Properties.of().strength(3.0F).sound(SoundType.METAL)));
    public static final DeferredItem<BlockItem> INDUSTRIAL_ALARM_ITEM = ITEMS.registerSimpleBlockItem("industrial_alarm", INDUSTRIAL_ALARM);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlarmBlockEntity>> INDUSTRIAL_ALARM_ENTITY = BLOCK_ENTITIES.register("industrial_alarm",
            () -> BlockEntityType.Builder.of((pos, state) -> new AlarmBlockEntity(CreateSubmarine.INDUSTRIAL_ALARM_ENTITY.get(), pos, state),
                    INDUSTRIAL_ALARM.get()).build(null));

    /**
     * The effect's constructor is the supplier, so an instance is only built when the effects
     * register fires.
     */
    public static final DeferredHolder<MobEffect, SuffocationEffect> SUFFOCATION = EFFECTS.register("suffocation", SuffocationEffect::new);

    /**
     * Each sound's registry name and sound event id are the same, for example
     * create_submarine:heartbeat.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> HEARTBEAT_SOUND = sound("heartbeat");
    public static final DeferredHolder<SoundEvent, SoundEvent> PANIC_DRONE_SOUND = sound("panic_drone");

    /**
     * NeoForge supplies the mod bus, the container and the physical side when it constructs the
     * mod.
     */
    public CreateSubmarine(IEventBus modBus, ModContainer container, Dist dist) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        EFFECTS.register(modBus);
        SOUNDS.register(modBus);
        ARMOR.register(modBus);

        // Receives the same mod bus and container as this mod.
        VortexEngine.init(modBus, container);
        // Client-only settings, read through SubmarineConfig.CLIENT_SPEC.
        container.registerConfig(ModConfig.Type.CLIENT, SubmarineConfig.CLIENT_SPEC);
        // Kept in config/ (not per world) so the choice made on the title screen is the one the game reads.
        container.registerConfig(ModConfig.Type.COMMON, SubmarineConfig.SERVER_SPEC, "create_submarine-server.toml");

        // addListener takes each event type from the method reference's parameter. LightFailure
        // also listens for logins and dimension changes, beside its server tick.
        NeoForge.EVENT_BUS.addListener(SubmarinePressureSystem::onServerTick);
        NeoForge.EVENT_BUS.addListener(DiverPressure::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(HullStressFx::onServerTick);
        NeoForge.EVENT_BUS.addListener(LightFailure::onServerTick);
        NeoForge.EVENT_BUS.addListener(LightFailure::onLogin);
        NeoForge.EVENT_BUS.addListener(LightFailure::onChangeDimension);

        // Payloads are registered on the mod bus. The client branch runs only on a client
        // distribution, so CreateSubmarineClient, which uses the client Minecraft class, is not
        // loaded on a dedicated server.
        modBus.addListener(CreateSubmarine::registerPayloads);
        if (dist.isClient()) CreateSubmarineClient.init(modBus);
    }

    /**
     * NeoForge compares the version string "1" between client and server for this mod's payloads.
     * Six payloads go to the client and two, the alarm sound request and the console input, go to
     * the server.
     */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(LightFailurePayload.TYPE, LightFailurePayload.CODEC, LightFailurePayload::handle);
        registrar.playToClient(ImplosionFxPayload.TYPE, ImplosionFxPayload.CODEC, ImplosionFxPayload::handle);
        registrar.playToClient(CameraShakePayload.TYPE, CameraShakePayload.CODEC, CameraShakePayload::handle);
        registrar.playToClient(HullDiagnosticPayload.TYPE, HullDiagnosticPayload.CODEC, HullDiagnosticPayload::handle);
        registrar.playToClient(AlarmOpenPayload.TYPE, AlarmOpenPayload.CODEC, AlarmOpenPayload::handle);
        registrar.playToClient(AlarmSoundChunkPayload.TYPE, AlarmSoundChunkPayload.CODEC, AlarmSoundChunkPayload::handle);
        registrar.playToServer(AlarmSoundRequestPayload.TYPE, AlarmSoundRequestPayload.CODEC, AlarmSoundRequestPayload::handle);
        registrar.playToServer(CommandSubPayload.TYPE, CommandSubPayload.CODEC, CommandSubPayload::handle);
    }

    /**
     * Registers a variable-range sound event whose id is the given name in this mod's namespace.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(id(name)));
    }

    /**
     * Builds a create_submarine:path location, used for textures, armour layers and sounds.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("create_submarine", path);
    }
}
