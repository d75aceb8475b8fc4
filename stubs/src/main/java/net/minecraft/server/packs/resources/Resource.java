// Stand-in for Minecraft's resource: a file of a pack, opened on demand.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public record Resource(URL url) {
    public InputStream open() throws IOException {
        return url.openStream();
    }
}
