// Stand-in for CustomNPCs' noppes.npcs.controllers.data.FramePart: one body part's rotation (degrees) and pivot in a frame.
package noppes.npcs.controllers.data;

public class FramePart {
    /** HEAD, BODY, RIGHT_ARM, LEFT_ARM, RIGHT_LEG or LEFT_LEG. */
    public String part;
    public float[] rotations = new float[3];
    public float[] pivots = new float[3];
    public float[] prevRotations = new float[3];
    public float[] prevPivots = new float[3];

    public FramePart(String part) {
        this.part = part;
    }

    public FramePart setRotations(float[] rotations) {
        if (rotations != null) {
            for (int i = 0; i < 3 && i < rotations.length; i++) {
                this.rotations[i] = rotations[i];
            }
        }
        return this;
    }

    /** Current rotations, in radians, for drawing. */
    public void interpolateAngles() {
        for (int i = 0; i < 3; i++) {
            this.prevRotations[i] = (float) Math.toRadians(this.rotations[i]);
        }
    }

    public void interpolateOffset() {
        System.arraycopy(this.pivots, 0, this.prevPivots, 0, 3);
    }
}
