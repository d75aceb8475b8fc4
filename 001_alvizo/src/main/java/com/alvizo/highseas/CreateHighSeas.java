/*
 * Mod entry point for a second mod id. It declares deferred registers for two sounds, two blocks
 * with their items, and one block entity type. The constructor attaches these registers to the mod
 * bus, adds game-bus listeners for sails and oars, and registers the client config. On the client
 * only, it also sets up partial models, the oar key binding, sail model baking and a client tick
 * listener. Payload types are registered when the mod bus fires its payload event.
 */
package com.alvizo.highseas;

import com.alvizo.highseas.block.BoatEngineBlock;
import com.alvizo.highseas.block.BoatSailBlock;
import com.alvizo.highseas.block.entity.BoatEngineBlockEntity;
import com.alvizo.highseas.client.AllHighSeasPartialModels;
import com.alvizo.highseas.client.OarRowKey;
import com.alvizo.highseas.client.SailModel;
import com.alvizo.highseas.config.HighSeasConfig;
import com.alvizo.highseas.oar.OarPropulsionSystem;
import com.alvizo.highseas.oar.OarRowPayload;
import com.alvizo.highseas.sail.ReefSyncPayload;
import com.alvizo.highseas.sail.SailFurlHandler;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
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

@Mod("create_high_seas")
public class CreateHighSeas {

    /**
     * Every deferred register below uses this string as its namespace, so ids come out as
     * create_high_seas:boat_engine and so on.
     */
    public static final String MOD_ID = "create_high_seas";
    public static final Logger LOGGER = LoggerFactory.getLogger("Create: High Seas");

    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, MOD_ID);
    /**
     * createVariableRangeEvent makes a sound whose hearing range follows the volume it is played
     * at, instead of a fixed range.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BOAT_ENGINE_IDLE =
            SOUNDS.register("boat_engine_idle", SoundEvent::createVariableRangeEvent);
    public static final DeferredHolder<SoundEvent, SoundEvent> BOAT_ENGINE_RUNNING =
            SOUNDS.register("boat_engine_running", SoundEvent::createVariableRangeEvent);

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);
    /**
     * The engine has strength 3 and metal sounds; noOcclusion stops it from hiding the faces of
     * neighbouring blocks.
     */
    public static final DeferredBlock<BoatEngineBlock> BOAT_ENGINE = BLOCKS.register("boat_engine",
            () -> new BoatEngineBlock(BlockBehaviour.Properties.of().strength(3f).sound(SoundType.METAL).noOcclusion()));
    /**
     * The sail is much weaker, with strength 0.8 and wool sounds, and is also non-occluding.
     */
    public static final DeferredBlock<BoatSailBlock> BOAT_SAIL = BLOCKS.register("boat_sail",
            () -> new BoatSailBlock(BlockBehaviour.Properties.of().strength(0.8f).sound(SoundType.WOOL).noOcclusion()));
    public static final DeferredItem<BlockItem> BOAT_ENGINE_ITEM = ITEMS.registerSimpleBlockItem("boat_engine", BOAT_ENGINE);
    public static final DeferredItem<BlockItem> BOAT_SAIL_ITEM = ITEMS.registerSimpleBlockItem("boat_sail", BOAT_SAIL);
    /**
     * The supplier reads blockEntityType from the engine block instance, so it can run only after
     * BOAT_ENGINE has been created.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BoatEngineBlockEntity>> BOAT_ENGINE_ENTITY =
            BLOCK_ENTITY_TYPES.register("boat_engine", () -> BOAT_ENGINE.get().blockEntityType);

    public CreateHighSeas(IEventBus modBus, ModContainer container, Dist dist) {
        // Each register has to be attached to the mod bus, or none of its entries are ever
        // registered.
        SOUNDS.register(modBus);
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITY_TYPES.register(modBus);
        // registerPayloads is not called here; it runs when the mod bus fires
        // RegisterPayloadHandlersEvent.
        modBus.addListener(CreateHighSeas::registerPayloads);
        NeoForge.EVENT_BUS.addListener(SailFurlHandler::onServerStarted);
        NeoForge.EVENT_BUS.addListener(SailFurlHandler::onLogin);
        // Oar propulsion is driven from every player tick on the game bus, on whichever side fires
        // it.
        NeoForge.EVENT_BUS.addListener(OarPropulsionSystem::onPlayerTick);
        container.registerConfig(ModConfig.Type.CLIENT, HighSeasConfig.CLIENT_SPEC);
        // These hooks touch client-only rendering and input, so they are kept behind this check
        // and never run on a dedicated server.
        if (dist.isClient()) {
            AllHighSeasPartialModels.init();
            modBus.addListener(OarRowKey::register);
            modBus.addListener(SailModel::onModifyBakingResult);
            NeoForge.EVENT_BUS.addListener(OarRowKey::onClientTick);
        }
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // "1" is the network version string for these payloads, which both sides compare when
        // connecting.
        PayloadRegistrar registrar = event.registrar("1");
        // OarRowPayload travels from client to server and ReefSyncPayload from server to client,
        // each with its own codec and handler.
        registrar.playToServer(OarRowPayload.TYPE, OarRowPayload.CODEC, OarRowPayload::handle);
        registrar.playToClient(ReefSyncPayload.TYPE, ReefSyncPayload.CODEC, ReefSyncPayload::handle);
    }
}
