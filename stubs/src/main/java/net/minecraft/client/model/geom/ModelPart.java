// Stand-in for Minecraft's model part: baked boxes (six textured faces each), an offset and children, drawn into a vertex consumer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModelPart {
    public float x;
    public float y;
    public float z;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /**
     * Applies only the offset, while Minecraft's part also rotates and scales, and skips itself
     * and its children when not visible.
     */
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        for (Cube cube : cubes) {
            cube.compile(poseStack.last(), buffer, packedLight, packedOverlay);
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, buffer, packedLight, packedOverlay);
        }
        poseStack.popPose();
    }

    /**
     * Has no mirroring or inflation, which Minecraft's cube applies to its faces and corners.
     */
    public static class Cube {
        private final List<float[]> faces = new ArrayList<>();
        private final float texWidth;
        private final float texHeight;

        public Cube(int texU, int texV, float x0, float y0, float z0, float width, float height, float depth, float texWidth, float texHeight) {
            this.texWidth = texWidth;
            this.texHeight = texHeight;
            float x1 = x0 + width;
            float y1 = y0 + height;
            float z1 = z0 + depth;
            float u1 = texU + depth;
            float u2 = u1 + width;
            float u3 = u2 + depth;
            float v1 = texV + depth;
            float v2 = v1 + height;
            face(0, -1, 0, u1, texV, u2, v1, x1, y0, z1, x0, y0, z1, x0, y0, z0, x1, y0, z0);
            face(0, 1, 0, u2, v1, u2 + width, texV, x1, y1, z0, x0, y1, z0, x0, y1, z1, x1, y1, z1);
            face(-1, 0, 0, texU, v1, u1, v2, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
            face(0, 0, -1, u1, v1, u2, v2, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0);
            face(1, 0, 0, u2, v1, u3, v2, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1);
            face(0, 0, 1, u3, v1, u3 + width, v2, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
        }

        private void face(float nx, float ny, float nz, float uA, float vA, float uB, float vB, float... corners) {
            float[] uvs = {uB, vA, uA, vA, uA, vB, uB, vB};
            float[] face = new float[23];
            face[0] = nx;
            face[1] = ny;
            face[2] = nz;
            for (int i = 0; i < 4; i++) {
                System.arraycopy(corners, i * 3, face, 3 + i * 5, 3);
                face[6 + i * 5] = uvs[i * 2] / texWidth;
                face[7 + i * 5] = uvs[i * 2 + 1] / texHeight;
            }
            faces.add(face);
        }

        void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay) {
            for (float[] face : faces) {
                Vector3f normal = pose.normal().transform(new Vector3f(face[0], face[1], face[2]));
                for (int i = 3; i < face.length; i += 5) {
                    Vector3f at = pose.pose().transformPosition(face[i] / 16.0F, face[i + 1] / 16.0F, face[i + 2] / 16.0F, new Vector3f());
                    buffer.addVertex(at.x, at.y, at.z, -1, face[i + 3], face[i + 4], packedOverlay, packedLight, normal.x, normal.y, normal.z);
                }
            }
        }
    }
}
