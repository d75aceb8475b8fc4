// Stand-in for Minecraft's client chunk cache: the chunks within render distance of the player, loaded and unloaded as it moves.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import org.jetbrains.annotations.Nullable;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ClientChunkCache {
    private final ClientLevel level;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();

    public ClientChunkCache(ClientLevel level) {
        this.level = level;
    }

    @Nullable
    public LevelChunk getChunk(int x, int z, boolean load) {
        return chunks.get(ChunkPos.asLong(x, z));
    }

    /**
     * Creates empty chunks and posts their events itself, whereas Minecraft only moves the centre
     * and receives chunks from the server.
     */
    public void updateViewCenter(int centerX, int centerZ, int distance) {
        Set<Long> wanted = new HashSet<>();
        for (int x = centerX - distance; x <= centerX + distance; x++) {
            for (int z = centerZ - distance; z <= centerZ + distance; z++) {
                wanted.add(ChunkPos.asLong(x, z));
                if (!chunks.containsKey(ChunkPos.asLong(x, z))) {
                    LevelChunk chunk = new LevelChunk(level, new ChunkPos(x, z));
                    chunks.put(ChunkPos.asLong(x, z), chunk);
                    NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, false));
                }
            }
        }
        for (LevelChunk chunk : Map.copyOf(chunks).values()) {
            if (!wanted.contains(chunk.getPos().toLong())) {
                chunks.remove(chunk.getPos().toLong());
                NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk));
            }
        }
    }
}
