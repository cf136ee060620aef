/*
 * Stand-in for the MascotCapsule micro3d v3 class of this name, which no registry serves: it
 * opens the named resource and throws when it is missing, and reads no image.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
    public Texture(String name, boolean isForModel) throws IOException {
        open(name);
    }

    static void open(String name) throws IOException {
        InputStream in = Texture.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("missing resource " + name);
        }
        in.close();
    }
}
