/*
 * A figure drawn with its own transform. push starts the transform from identity, translate,
 * rotate and scale compose onto it in call order, and pop or draw renders the figure through the
 * camera transform.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;

public final class Model {
    public Effect3D material;

    private Figure figure;
    private AffineTrans trans = new AffineTrans();
    /**
     * Holds each step before it is composed, and the layout transform of a draw.
     */
    private AffineTrans work = new AffineTrans();

    public Model(Figure figure) {
        this.figure = figure;
    }

    /**
     * Creates the material; returns this.
     */
    public Model build() {
        this.material = new Effect3D(null, 0, true, null);
        return this;
    }

    public void push() {
        this.trans.setIdentity();
    }

    public void translate(float x, float y, float z) {
        this.work.setIdentity();
        this.work.m03 = (int)x;
        this.work.m13 = (int)y;
        this.work.m23 = (int)z;
        this.trans.mul(this.trans, this.work);
    }

    /**
     * Rotates by turns (1.0 is a full circle) about the axis (ax, ay, az).
     */
    public void rotate(float turns, float ax, float ay, float az) {
        Vec3 k = new Vec3(ax, ay, az);
        k.normalize();
        double a = turns * Math.PI * 2.0;
        float c = (float)Math.cos(a);
        float s = (float)Math.sin(a);
        float t = 1.0F - c;
        this.work.m00 = (int)((t * k.x * k.x + c) * 4096.0F);
        this.work.m01 = (int)((t * k.x * k.y - s * k.z) * 4096.0F);
        this.work.m02 = (int)((t * k.x * k.z + s * k.y) * 4096.0F);
        this.work.m10 = (int)((t * k.x * k.y + s * k.z) * 4096.0F);
        this.work.m11 = (int)((t * k.y * k.y + c) * 4096.0F);
        this.work.m12 = (int)((t * k.y * k.z - s * k.x) * 4096.0F);
        this.work.m20 = (int)((t * k.x * k.z - s * k.y) * 4096.0F);
        this.work.m21 = (int)((t * k.y * k.z + s * k.x) * 4096.0F);
        this.work.m22 = (int)((t * k.z * k.z + c) * 4096.0F);
        this.work.m03 = this.work.m13 = this.work.m23 = 0;
        this.trans.mul(this.trans, this.work);
    }

    public void scale(float sx, float sy, float sz) {
        this.work.setIdentity();
        this.work.m00 = (int)(sx * 4096.0F);
        this.work.m11 = (int)(sy * 4096.0F);
        this.work.m22 = (int)(sz * 4096.0F);
        this.trans.mul(this.trans, this.work);
    }

    public void pop() {
        draw();
    }

    /**
     * Renders the figure with the layout transform camera x model.
     */
    public void draw() {
        this.work.mul(Renderer.getCameraTrans(), this.trans);
        Renderer.layout().setAffineTrans(this.work);
        Renderer.graphics().renderFigure(this.figure, 0, 0, Renderer.layout(), this.material);
    }
}
