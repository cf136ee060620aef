/*
 * A Graphics3D that keeps what each draw was handed, for the tests to read.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

import java.util.Vector;

public class Recorder extends Graphics3D {
    /**
     * Per renderFigure: the figure, and its layout's m00, m03, m13 and m23 as int[4].
     */
    public Vector figures = new Vector();
    public Vector transforms = new Vector();
    /**
     * Per renderPrimitives: the primitive count as int[1], the positions and the shades or
     * texture positions.
     */
    public Vector counts = new Vector();
    public Vector positions = new Vector();
    public Vector values = new Vector();

    public void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect,
            int command, int numPrimitives, int[] vertexCoords, int[] normals, int[] textureCoords,
            int[] colors) {
        this.counts.addElement(new int[] {numPrimitives});
        this.positions.addElement(vertexCoords);
        this.values.addElement(textureCoords);
    }

    public void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
        AffineTrans t = layout.affineTrans;
        this.figures.addElement(figure);
        this.transforms.addElement(new int[] {t.m00, t.m03, t.m13, t.m23});
    }

    public static Recorder install() {
        Recorder recorder = new Recorder();
        Renderer.graphics3D = recorder;
        return recorder;
    }
}
