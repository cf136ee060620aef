/*
 * Angles in turns (1.0 is a full circle) and the game's random numbers.
 */
import java.util.Random;

public final class MathUtil {
    private static Random random = new Random();

    /**
     * The direction of (x, z) as atan2(x, z) in turns, from -0.5 to 0.5.
     */
    public static float angle(float x, float z) {
        return (float)(Math.atan2(x, z) / (Math.PI * 2.0));
    }

    /**
     * A random int from 0 to Integer.MAX_VALUE.
     */
    public static int nextRandom() {
        return random.nextInt() >>> 1;
    }
}
