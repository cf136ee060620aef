/*
 * Stand-in for the MascotCapsule micro3d v3 class of this name, which no registry serves: it
 * holds only the members the project calls and changes nothing, since the stand-in draws nothing.
 */
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
    public Effect3D(Light light, int shading, boolean isEnableTrans, Texture tex) {
    }

    public void setTransparency(boolean isEnable) {
    }
}
