/*
 * Stand-in for the MascotCapsule micro3d v3 class of this name, which no registry serves. A 3x4
 * matrix in fixed point (4096 = 1.0) with only the members the project calls; mul does the real
 * math because tiles and models compose their transforms through it.
 */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public void setIdentity() {
        this.m00 = this.m11 = this.m22 = 4096;
        this.m01 = this.m02 = this.m03 = 0;
        this.m10 = this.m12 = this.m13 = 0;
        this.m20 = this.m21 = this.m23 = 0;
    }

    /**
     * Sets this to a x b, the translation column taken as the fourth row 0, 0, 0, 1. This may be
     * a or b.
     */
    public void mul(AffineTrans a, AffineTrans b) {
        int r00 = (a.m00 * b.m00 + a.m01 * b.m10 + a.m02 * b.m20) >> 12;
        int r01 = (a.m00 * b.m01 + a.m01 * b.m11 + a.m02 * b.m21) >> 12;
        int r02 = (a.m00 * b.m02 + a.m01 * b.m12 + a.m02 * b.m22) >> 12;
        int r03 = ((a.m00 * b.m03 + a.m01 * b.m13 + a.m02 * b.m23) >> 12) + a.m03;
        int r10 = (a.m10 * b.m00 + a.m11 * b.m10 + a.m12 * b.m20) >> 12;
        int r11 = (a.m10 * b.m01 + a.m11 * b.m11 + a.m12 * b.m21) >> 12;
        int r12 = (a.m10 * b.m02 + a.m11 * b.m12 + a.m12 * b.m22) >> 12;
        int r13 = ((a.m10 * b.m03 + a.m11 * b.m13 + a.m12 * b.m23) >> 12) + a.m13;
        int r20 = (a.m20 * b.m00 + a.m21 * b.m10 + a.m22 * b.m20) >> 12;
        int r21 = (a.m20 * b.m01 + a.m21 * b.m11 + a.m22 * b.m21) >> 12;
        int r22 = (a.m20 * b.m02 + a.m21 * b.m12 + a.m22 * b.m22) >> 12;
        int r23 = ((a.m20 * b.m03 + a.m21 * b.m13 + a.m22 * b.m23) >> 12) + a.m23;
        this.m00 = r00; this.m01 = r01; this.m02 = r02; this.m03 = r03;
        this.m10 = r10; this.m11 = r11; this.m12 = r12; this.m13 = r13;
        this.m20 = r20; this.m21 = r21; this.m22 = r22; this.m23 = r23;
    }
}
