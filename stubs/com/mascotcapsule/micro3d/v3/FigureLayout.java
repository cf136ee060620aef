/*
 * Stand-in for the MascotCapsule micro3d v3 class of this name, which no registry serves: it
 * only keeps the transform that the next draw would use.
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    public AffineTrans affineTrans;

    public void setAffineTrans(AffineTrans trans) {
        this.affineTrans = trans;
    }
}
