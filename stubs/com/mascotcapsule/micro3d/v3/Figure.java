/*
 * Stand-in for the MascotCapsule micro3d v3 class of this name, which no registry serves: it
 * opens the named resource and throws when it is missing, and reads no model.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class Figure {
    public Figure(String name) throws IOException {
        Texture.open(name);
    }

    public void setTexture(Texture tex) {
    }
}
