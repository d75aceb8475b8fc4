#version 150

// Camera-relative billboards; UV1 and UV2 carry the offset back to the puff's centre, in thousandths.
in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV1;
in ivec2 UV2;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;

out vec4 color;
out vec2 uv;
out vec3 center;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    color = Color;
    uv = UV0;
    center = Position + vec3(UV1, UV2.x) / 1000.0;
}
