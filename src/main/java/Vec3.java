/*
 * A point or direction in world units. add, subtract and scale return new vectors; normalize
 * changes this one.
 */
public final class Vec3 {
    public float x;
    public float y;
    public float z;

    public Vec3() {
    }

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3(Vec3 v) {
        this(v.x, v.y, v.z);
    }

    public Vec3 add(Vec3 v) {
        return new Vec3(this.x + v.x, this.y + v.y, this.z + v.z);
    }

    public Vec3 subtract(Vec3 v) {
        return new Vec3(this.x - v.x, this.y - v.y, this.z - v.z);
    }

    public Vec3 scale(float s) {
        return new Vec3(this.x * s, this.y * s, this.z * s);
    }

    public float length() {
        return (float)Math.sqrt(dot(this, this));
    }

    /**
     * Scales this to length 1; a zero vector stays zero.
     */
    public void normalize() {
        float len = length();
        if (len > 0.0F) {
            this.x /= len;
            this.y /= len;
            this.z /= len;
        }
    }

    public static float dot(Vec3 a, Vec3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /**
     * a + (b - a) * t: a at t = 0, b at t = 1.
     */
    public static Vec3 lerp(Vec3 a, Vec3 b, float t) {
        return a.add(b.subtract(a).scale(t));
    }

    public static float distance(Vec3 a, Vec3 b) {
        return b.subtract(a).length();
    }
}
