// Stand-in for Minecraft's resource lookup.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

public interface ResourceProvider {
    /**
     * Gives an empty Optional for a missing file, where Minecraft's open throws
     * FileNotFoundException.
     */
    Optional<InputStream> open(ResourceLocation id);

    default BufferedReader openAsReader(ResourceLocation id) throws IOException {
        InputStream in = open(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
        return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
