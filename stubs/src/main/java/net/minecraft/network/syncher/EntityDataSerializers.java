// Stand-in for Minecraft's synced data serializers.
package net.minecraft.network.syncher;

import net.minecraft.core.BlockPos;

import java.util.Optional;
import java.util.UUID;

/**
 * Each serializer is only a distinct empty marker; Minecraft's serializers also write, read and
 * copy values.
 */
public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = new EntityDataSerializer<>() { };
}
