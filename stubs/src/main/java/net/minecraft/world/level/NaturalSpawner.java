// Stand-in for Minecraft's natural spawner: each creature cycle, the creatures the mods' neoforge:add_spawns biome modifiers add to the forests (the flat overworld is one) come in groups on the surface of the chunks around each player, where their spawn placement rule allows, until 10 creatures are near that player.
package net.minecraft.world.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedRandom;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;

import java.util.ArrayList;
import java.util.List;

public final class NaturalSpawner {
    private static final int CHUNKS = 8;
    private static final int CREATURE_CAP = 10;

    private NaturalSpawner() {
    }

    public static void spawnCreatures(ServerLevel level) {
        List<JsonElement> spawners = new ArrayList<>();
        for (JsonElement modifier : level.getServer().getData("neoforge/biome_modifier").values()) {
            JsonObject json = modifier.getAsJsonObject();
            if (json.get("type").getAsString().equals("neoforge:add_spawns") && level.dimension() == Level.OVERWORLD
                    && json.get("biomes").getAsString().equals("#minecraft:is_forest") && type(json.get("spawners")).getCategory() == MobCategory.CREATURE) {
                spawners.add(json.get("spawners"));
            }
        }
        if (spawners.isEmpty()) {
            return;
        }
        RandomSource random = level.random;
        for (ServerPlayer player : level.players()) {
            // The cap counts creatures within 128 blocks of this player, while Minecraft scales
            // its creature cap of 10 by the number of spawnable chunks.
            int room = CREATURE_CAP - level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(CHUNKS * 16),
                    mob -> mob.getType().getCategory() == MobCategory.CREATURE).size();
            for (int cx = (player.getBlockX() >> 4) - CHUNKS; cx <= (player.getBlockX() >> 4) + CHUNKS; cx++) {
                for (int cz = (player.getBlockZ() >> 4) - CHUNKS; cz <= (player.getBlockZ() >> 4) + CHUNKS; cz++) {
                    JsonObject spawner = WeightedRandom.getRandomItem(random, spawners).getAsJsonObject();
                    EntityType<?> type = type(spawner);
                    int min = spawner.get("minCount").getAsInt();
                    int x = cx * 16 + random.nextInt(16);
                    int z = cz * 16 + random.nextInt(16);
                    for (int n = min + random.nextInt(spawner.get("maxCount").getAsInt() - min + 1); n > 0 && room > 0; n--) {
                        // Mobs start on the topmost non-air block, while Minecraft picks a random
                        // height up to the chunk's surface.
                        BlockPos pos = surface(level, x + random.nextInt(6) - random.nextInt(6), z + random.nextInt(6) - random.nextInt(6));
                        if (level.players().stream().noneMatch(p -> p.distanceToSqr(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5) <= 24 * 24)
                                && SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, pos, random)
                                && type.spawn(level, pos, MobSpawnType.NATURAL) != null) {
                            room--;
                        }
                    }
                }
            }
        }
    }

    private static EntityType<?> type(JsonElement spawner) {
        return BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(spawner.getAsJsonObject().get("type").getAsString()));
    }

    private static BlockPos surface(Level level, int x, int z) {
        int y = level.getMinBuildHeight() + level.getHeight();
        while (y > level.getMinBuildHeight() && level.getBlockState(new BlockPos(x, y - 1, z)).isAir()) {
            y--;
        }
        return new BlockPos(x, y, z);
    }
}
