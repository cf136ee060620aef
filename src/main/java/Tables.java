/*
 * Per-difficulty factors, indexed by GameState.difficulty (0, 1 or 2).
 */
public final class Tables {
    public static float[] speedScale = {1.0F, 1.5F, 2.0F};
    public static float[] growthRate = {0.8F, 1.0F, 1.2F};
    public static float[] damageRate = {0.5F, 1.0F, 2.0F};
}
