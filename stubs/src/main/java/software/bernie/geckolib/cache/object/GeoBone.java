// Stand-in for the host class software.bernie.geckolib.cache.object.GeoBone.
package software.bernie.geckolib.cache.object;

/**
 * One named bone of a model, with the rotation (radians), scale and visibility it is drawn with.
 */
public class GeoBone {
    private float rotX;
    private float rotY;
    private float rotZ;
    private float scaleX = 1;
    private float scaleY = 1;
    private float scaleZ = 1;
    private boolean hidden;

    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public void setRotY(float rotY) {
        this.rotY = rotY;
    }

    public void setRotZ(float rotZ) {
        this.rotZ = rotZ;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleZ(float scaleZ) {
        this.scaleZ = scaleZ;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
