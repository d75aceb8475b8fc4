// Stand-in for Minecraft's metadata section serializer: the key of one metadata section.
package net.minecraft.server.packs.metadata;

public interface MetadataSectionSerializer<T> {
}
