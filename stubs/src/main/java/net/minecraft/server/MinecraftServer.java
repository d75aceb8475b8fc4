// Stand-in for Minecraft's server: levels, players, commands, advancements, its data files and the tick loop.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import net.minecraft.commands.Commands;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Map<String, Map<ResourceLocation, JsonElement>> data = new HashMap<>();
    private int tickCount;

    public MinecraftServer() {
        ServerLifecycleHooks.handleServerAboutToStart(this);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, 64));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 32));
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        ResourceLocation id = dimension.location();
        String file = "data/" + id.getNamespace() + "/dimension/" + id.getPath() + ".json";
        // A dimension missing from the map is created on first request when
        // data/<namespace>/dimension/<path>.json is on the classpath, unlike Minecraft, whose
        // getLevel only returns levels made at startup and gives null otherwise.
        if (!levels.containsKey(dimension) && getClass().getClassLoader().getResource(file) != null) {
            levels.put(dimension, new ServerLevel(this, dimension, LevelStem.CODEC.read(RegistryFileCodec.load(file))));
        }
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    /** The data files under data/<namespace>/<directory>/ (loot tables, biome modifiers...), by id, read when first asked for. */
    public Map<ResourceLocation, JsonElement> getData(String directory) {
        return data.computeIfAbsent(directory, d -> {
            Map<ResourceLocation, JsonElement> files = new HashMap<>();
            new SimpleJsonResourceReloadListener(new Gson(), d) {
                @Override
                protected void apply(Map<ResourceLocation, JsonElement> read, ResourceManager manager, ProfilerFiller profiler) {
                    files.putAll(read);
                }
            }.reload(new ResourceManager("data"));
            return files;
        });
    }

    public int getTickCount() {
        return tickCount;
    }

    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        tickCount++;
        levels.values().forEach(ServerLevel::tick);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
