// Stand-in for Blaze3D's vertex formats.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Only three of Minecraft's default formats are defined here; others, such as POSITION_COLOR, are
 * absent.
 */
public class DefaultVertexFormat {
    public static final VertexFormat BLOCK = new VertexFormat(List.of("Position", "Color", "UV0", "UV2", "Normal"),
            List.of(VertexFormatElement.POSITION, VertexFormatElement.COLOR, VertexFormatElement.UV0, VertexFormatElement.UV,
                    VertexFormatElement.NORMAL));
    public static final VertexFormat POSITION = new VertexFormat(List.of("Position"), List.of(VertexFormatElement.POSITION));
    public static final VertexFormat NEW_ENTITY = new VertexFormat(List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"),
            List.of(VertexFormatElement.POSITION, VertexFormatElement.COLOR, VertexFormatElement.UV0, VertexFormatElement.UV,
                    VertexFormatElement.UV, VertexFormatElement.NORMAL));
}
