/*
 * The micro3d objects every draw shares: the Graphics3D, the FigureLayout, the camera transform,
 * the textures, and the models loaded from figure resources.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

import java.io.IOException;

public final class Renderer {
    /**
     * Every draw goes through this one.
     */
    public static Graphics3D graphics3D = new Graphics3D();

    private static FigureLayout layout = new FigureLayout();
    private static AffineTrans cameraTrans = new AffineTrans();
    private static Texture[] textures = new Texture[3];

    static {
        cameraTrans.setIdentity();
    }

    public static Graphics3D graphics() {
        return graphics3D;
    }

    public static FigureLayout layout() {
        return layout;
    }

    public static AffineTrans getCameraTrans() {
        return cameraTrans;
    }

    /**
     * Texture n from the resource /n.bmp, loaded on first use.
     */
    public static Texture getTexture(int n) {
        try {
            if (textures[n] == null) {
                textures[n] = new Texture("/" + n + ".bmp", true);
            }
            return textures[n];
        } catch (IOException ex) {
            throw new RuntimeException(ex.toString());
        }
    }

    /**
     * The model of figure resource /figure.mbac wearing texture texture; build() finishes it.
     * flag is taken but changes nothing.
     */
    public static Model loadModel(int figure, int texture, boolean flag) {
        try {
            Figure f = new Figure("/" + figure + ".mbac");
            f.setTexture(getTexture(texture));
            return new Model(f);
        } catch (IOException ex) {
            throw new RuntimeException(ex.toString());
        }
    }
}
