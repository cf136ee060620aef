/*
 * Stand-in for the MascotCapsule micro3d v3 class of this name, which no registry serves: empty,
 * there only for the Effect3D constructor's signature.
 */
package com.mascotcapsule.micro3d.v3;

public class Light {
}
