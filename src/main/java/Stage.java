/*
 * The player's state in the running level.
 */
public final class Stage {
    public static Vec3 playerPosition = new Vec3();
    /**
     * While positive, enemies turn away from the player and explosions do no harm.
     */
    public static float alarm;
    public static int lives = 3;
    /**
     * Drained by explosions while lives remain; at zero a life is lost and it refills to 40.
     */
    public static float lifeTimer = 40.0F;
    public static float health = 100.0F;
}
