#version 150

// One cube per light: the colour's alpha carries its behaviour, UV0 its radius and intensity, UV1 and UV2
// its direction and cone cosine out of 32767, the normal's length its seed.
in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV1;
in ivec2 UV2;
in vec3 Normal;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform vec3 AnchorOffset;

out vec4 color;
out vec3 center;
out vec4 beam;
out vec3 shape;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    color = Color;
    // Each corner sits one radius from the light along each axis, the way its normal points.
    center = Position - sign(Normal) * UV0.x + AnchorOffset;
    beam = vec4(UV1, UV2) / 32767.0;
    shape = vec3(UV0, (abs(Normal.x) - 0.25) / 0.75);
}
