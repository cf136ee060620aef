/*
 * Stand-in for the MascotCapsule micro3d v3 renderer's Graphics3D, which no registry serves and
 * which is not rebuilt: it keeps the signatures the project calls and draws nothing.
 */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    public void bind(Graphics graphics) {
    }

    public void flush() {
    }

    public void release(Graphics graphics) {
    }

    public void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect,
            int command, int numPrimitives, int[] vertexCoords, int[] normals, int[] textureCoords,
            int[] colors) {
    }

    public void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
    }
}
