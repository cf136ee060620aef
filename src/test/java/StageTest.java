/*
 * Starts the whole level with a Recorder installed and notes each enemy's distance to the player.
 * It then runs 60 frames of 0.1 s and one render, and checks the draw count and that every enemy
 * ended more than 50 units closer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StageTest {
    @Test
    public void startBuildsTheLevelAndFramesMoveTheEnemiesTowardThePlayer() throws Exception {
        Recorder recorder = Recorder.install();
        GameState.paused = false;
        Stage.alarm = 0.0F;
        Stage.start();
        // Distances are taken before any frame, while each enemy is still at its start point.
        float[] before = new float[Stage.enemies.size()];
        for (int i = 0; i < before.length; i++) {
            before[i] = Vec3.distance(((Enemy)Stage.enemies.elementAt(i)).position, Stage.playerPosition);
        }
        for (int frame = 0; frame < 60; frame++) {
            Stage.update(0.1F);
        }
        Stage.render();

        // 64 tiles, 7 of them with edge or corner quads, and the enemies' figures.
        assertEquals(64 + 7, recorder.counts.size());
        assertTrue(recorder.figures.size() > 0);
        assertTrue(before.length > 0);
        for (int i = 0; i < before.length; i++) {
            Enemy e = (Enemy)Stage.enemies.elementAt(i);
            assertTrue(Vec3.distance(e.position, Stage.playerPosition) < before[i] - 50.0F);
        }
    }
}
