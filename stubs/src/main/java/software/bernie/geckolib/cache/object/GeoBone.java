// Stand-in for GeckoLib's bone: its pivot, parent, children and cubes from the geo file, and the rotation and offset set on it this frame.
package software.bernie.geckolib.cache.object;

import net.minecraft.client.model.geom.ModelPart;

import java.util.ArrayList;
import java.util.List;

public class GeoBone {
    private final String name;
    private final GeoBone parent;
    private final float[] pivot;
    private final ModelPart cubes;
    private final List<GeoBone> children = new ArrayList<>();
    private float rotX;
    private float rotY;
    private float rotZ;
    private final float[] position = new float[3];

    public GeoBone(String name, GeoBone parent, float[] pivot, ModelPart cubes) {
        this.name = name;
        this.parent = parent;
        this.pivot = pivot;
        this.cubes = cubes;
        // The bone links itself into its parent's children here; GeckoLib's bone does not, and its
        // model loader adds the children.
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public GeoBone getParent() {
        return parent;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }

    public float[] getPivot() {
        return pivot;
    }

    public ModelPart getCubes() {
        return cubes;
    }

    public float getRotX() {
        return rotX;
    }

    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public void setRotY(float rotY) {
        this.rotY = rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public void updateRotation(float x, float y, float z) {
        rotX = x;
        rotY = y;
        rotZ = z;
    }

    public float[] getPosition() {
        return position;
    }

    public void updatePosition(float x, float y, float z) {
        position[0] = x;
        position[1] = y;
        position[2] = z;
    }
}
