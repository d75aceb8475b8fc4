// Stand-in for vanilla's entity cutout shader: the texture times the vertex colour, cut out below alpha 0.1 (no lightmap or overlay).
#version 150

uniform sampler2D Sampler0;

in vec4 vertexColor;
in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec4 color = texture(Sampler0, texCoord0) * vertexColor;
    if (color.a < 0.1) {
        discard;
    }
    fragColor = color;
}
