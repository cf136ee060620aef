/*
 * Game-wide settings and switches.
 */
public final class GameState {
    /**
     * 0 draws terrain fog; in 1 a near enemy plays its sound.
     */
    public static int mode;
    public static int difficulty;
    public static boolean paused;
    public static boolean invincible;
}
