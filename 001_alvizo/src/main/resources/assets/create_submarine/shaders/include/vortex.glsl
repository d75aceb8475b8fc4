// Shared by the Vortex programs: positions rebuilt from depth, and the 128-cell shadow grid around the camera.

// The camera-relative position drawn at a screen point.
vec3 vortexWorld(mat4 invProj, mat4 invView, vec2 uv, float depth) {
    vec4 view = invProj * vec4(vec3(uv, depth) * 2.0 - 1.0, 1.0);
    return (invView * vec4(view.xyz / view.w, 1.0)).xyz;
}

// A position snapped to the centre of its sixteenth of a block, when pixelated.
vec3 vortexPixel(vec3 pos, vec3 cameraFract, float pixelated) {
    return mix(pos, (floor((pos + cameraFract) * 16.0) + 0.5) / 16.0 - cameraFract, pixelated);
}

ivec3 vortexCell(vec3 pos, vec3 cameraFract, ivec3 gridOffset) {
    return ivec3(floor(pos + cameraFract)) + gridOffset;
}

// A cell of a grid texture; nothing outside the grid.
vec4 vortexTexel(sampler3D grid, ivec3 cell) {
    bool inside = all(greaterThanEqual(cell, ivec3(0))) && all(lessThan(cell, ivec3(128)));
    return inside ? texelFetch(grid, cell, 0) : vec4(0.0);
}

// What light passes through a shadow cell: none through a block, the uncovered share of a shape or body,
// what a tinted cell does not absorb.
vec3 vortexPass(vec4 cell) {
    return cell.a > 0.99 ? vec3(0.0) : cell.a > 0.0 ? vec3(1.0 - cell.g) : 1.0 - cell.rgb;
}

// What light passes from one position to another through the cells between them.
vec3 vortexShadow(sampler3D grid, vec3 from, vec3 to, vec3 cameraFract, ivec3 gridOffset) {
    vec3 lit = vec3(1.0);
    for (int i = 1; i < 15; i++) {
        lit *= vortexPass(vortexTexel(grid, vortexCell(mix(from, to, float(i) / 16.0), cameraFract, gridOffset)));
    }
    return lit;
}

// 0 when the segment crosses one of the bodies' boxes (row 0 minimum, row 1 maximum), 1 otherwise.
float vortexBoxes(sampler2D boxes, int count, vec3 from, vec3 to) {
    vec3 dir = to - from;
    for (int i = 0; i < count; i++) {
        vec3 a = (texelFetch(boxes, ivec2(i, 0), 0).xyz - from) / dir;
        vec3 b = (texelFetch(boxes, ivec2(i, 1), 0).xyz - from) / dir;
        float near = max(max(min(a.x, b.x), min(a.y, b.y)), min(a.z, b.z));
        float far = min(min(max(a.x, b.x), max(a.y, b.y)), max(a.z, b.z));
        if (near < far && far > 0.0 && near < 1.0) {
            return 0.0;
        }
    }
    return 1.0;
}

float vortexHash(vec3 p) {
    return fract(sin(dot(p, vec3(12.9898, 78.233, 37.719))) * 43758.5453);
}

// Pulse (bit 1) and flicker (bit 2), each light out of step with the others.
float vortexRhythm(int bits, float seed, float gameTime) {
    float time = gameTime * 24000.0;
    return 1.0 - 0.25 * float(bits & 1) * (0.5 + 0.5 * sin(time * 0.1 + seed * 6.2832))
            - 0.2 * float((bits >> 1) & 1) * vortexHash(vec3(seed, floor(time), 0.0));
}
