/*
 * Drives single enemies by calling update directly, with a chosen step and neighbour list, and
 * moves the player or sets the alarm between steps. setUp reloads the level and resets every
 * GameState and Stage field the tests touch, so no test leaks into the next. It also installs a
 * Recorder, so render calls can be read back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class EnemyTest {
    private Recorder recorder;
    private Vector enemies;

    @Before
    public void setUp() throws Exception {
        Terrain.load("/level.dat");
        GameState.mode = 0;
        GameState.difficulty = 0;
        GameState.paused = false;
        GameState.invincible = false;
        Stage.playerPosition = new Vec3(3200.0F, 0.0F, 3200.0F);
        Stage.alarm = 0.0F;
        Stage.lives = 3;
        Stage.lifeTimer = 40.0F;
        Stage.health = 100.0F;
        // install replaces Renderer.graphics3D, so every draw in these tests lands in the
        // recorder.
        this.recorder = Recorder.install();
        this.enemies = new Vector();
    }

    private Enemy add(float x, float z) {
        Enemy enemy = new Enemy(new Vec3(x, 0.0F, z));
        this.enemies.addElement(enemy);
        return enemy;
    }

    /**
     * An enemy that has carried its object for a frame, then met the player.
     */
    private Enemy fled() {
        Enemy e = add(2000.0F, 3200.0F);
        e.update(0.1F, this.enemies);
        // The player is 100 units ahead on the second frame, which is within reach, so that frame
        // starts the flee with dropState 1.
        Stage.playerPosition = new Vec3(2100.0F, 0.0F, 3200.0F);
        e.update(0.1F, this.enemies);
        return e;
    }

    @Test
    public void newEnemyStandsOnTheTerrain() {
        // Sample (6, 2) of the level has height 60, and heightScale 4 makes that 240 world units.
        assertEquals(60.0F * 4.0F, add(4800.0F, 1600.0F).position.y, 0.001F);
    }

    @Test
    public void chasesAfterTheLaunchTimerAtCappedSpeed() {
        GameState.difficulty = 2;
        Enemy e = add(200.0F, 3200.0F);
        // Four seconds is still inside the five-second launch timer, so x stays at 200.
        e.update(4.0F, this.enemies);
        assertEquals(200.0F, e.position.x, 0.0F);
        for (int i = 0; i < 5; i++) {
            e.update(1.0F, this.enemies);
        }
        // 100 after the first second, then capped at 100 x speedScale[2] = 200.
        assertEquals(200.0F, e.velocity.length(), 0.01F);
        // From x 200, the first of the five seconds adds 100 and each of the other four adds 200,
        // 1100 in all; the player lies straight along +x, so z stays put.
        assertEquals(200.0F + 100.0F + 4 * 200.0F, e.position.x, 0.01F);
        assertEquals(3200.0F, e.position.z, 0.01F);
    }

    @Test
    public void fleesWithinReachUntilPastTheSquare() {
        Enemy e = fled();
        assertEquals(1, e.state);
        assertEquals(1, e.dropState);
        assertEquals(10000.0F, e.anchor.length(), 1.0F);
        assertEquals(0.0F, e.anchor.y, 0.0F);

        // The flee ends somewhere between x -700 and -900, beyond the terrain's edge at 0, and
        // then both states return to 0.
        e.position.x = -700.0F;
        e.update(0.1F, this.enemies);
        assertEquals(1, e.state);
        e.position.x = -900.0F;
        e.update(0.1F, this.enemies);
        assertEquals(0, e.state);
        assertEquals(0, e.dropState);
    }

    @Test
    public void neighboursPushApartAndNothingMovesWhilePaused() {
        Stage.playerPosition = new Vec3(3200.0F, 0.0F, 6000.0F);
        Enemy a = add(3000.0F, 1000.0F);
        Enemy b = add(3400.0F, 1000.0F);
        GameState.paused = true;
        a.update(10.0F, this.enemies);
        assertEquals(5.0F, a.launchTimer, 0.0F);
        assertEquals(3000.0F, a.position.x, 0.0F);
        assertEquals(1000.0F, a.position.z, 0.0F);

        GameState.paused = false;
        // Chasing (3200, 6000) alone would raise a's x toward 3200 and lower b's, the opposite of
        // what is asserted.
        a.update(5.0F, this.enemies);
        b.update(5.0F, this.enemies);
        // Both chase the same point, yet each moves away from the other.
        assertTrue(a.position.x < 3000.0F);
        assertTrue(b.position.x > 3400.0F);
    }

    @Test
    public void alarmTurnsAwayThenSinksAndRespawns() {
        Stage.alarm = 1.0F;
        Enemy e = add(2200.0F, 3200.0F);
        // With the launch timer zeroed it moves at once, stepping 50 units away from the player at
        // x 3200 while the alarm is on.
        e.launchTimer = 0.0F;
        e.update(1.0F, this.enemies);
        assertEquals(2150.0F, e.position.x, 0.01F);

        e.position = new Vec3(3100.0F, 0.0F, 3200.0F);
        e.update(0.1F, this.enemies);
        assertEquals(2, e.state);
        // Scale falls by 0.12 a second, so 125/30 s gives 0.5, and x equals 3200 - 100 x scale:
        // 3150, halfway from its start at 3100 to the player.
        e.update(125.0F / 30.0F, this.enemies);
        assertEquals(0.5F, e.scale, 0.001F);
        assertEquals(3150.0F, e.position.x, 0.1F);
        // The sink stays on the line from its start point: scale 0.38 a second later.
        e.update(1.0F, this.enemies);
        assertEquals(3200.0F - 100.0F * 0.38F, e.position.x, 0.1F);

        // Off alarm and paused, so the respawned enemy neither sinks again nor moves on.
        Stage.alarm = 0.0F;
        GameState.paused = true;
        e.update(5.0F, this.enemies);
        assertEquals(0, e.state);
        assertEquals(250.0F, e.altitude, 0.0F);
        assertEquals(1.0F, e.scale, 0.0F);
        assertEquals(Terrain.size * 0.5F, e.position.length(), 0.1F);
    }

    @Test
    public void droppedObjectExplodesAndDrainsLifeTimerLivesThenHealth() {
        Enemy e = fled();
        assertEquals(1, e.dropState);
        for (int i = 0; i < 100 && e.dropState == 1; i++) {
            e.update(0.05F, this.enemies);
        }
        assertEquals(2, e.dropState);
        assertEquals(2000.0F, e.dropPosition.x, 0.0F);

        // The blast hurts where it is drawn, wherever the enemy is now.
        e.position = new Vec3(5000.0F, 0.0F, 5000.0F);
        Stage.playerPosition = new Vec3(e.dropPosition);
        Stage.alarm = 1.0F;
        // An explosion under the alarm, and then one under invincible, must both leave lifeTimer
        // at 40.
        e.update(0.01F, this.enemies);
        Stage.alarm = 0.0F;
        GameState.invincible = true;
        e.update(0.01F, this.enemies);
        assertEquals(40.0F, Stage.lifeTimer, 0.0F);

        GameState.invincible = false;
        e.update(0.01F, this.enemies);
        // 35 a second x 0.01 s x damageRate[0] of 0.5 gives 0.175 per frame.
        float damage = 35.0F * 0.01F * Tables.damageRate[0];
        assertEquals(40.0F - damage, Stage.lifeTimer, 0.0001F);
        // With half a hit left, the next frame crosses zero, so a life is lost and the timer
        // refills.
        Stage.lifeTimer = damage / 2.0F;
        e.update(0.01F, this.enemies);
        assertEquals(2, Stage.lives);
        assertEquals(40.0F, Stage.lifeTimer, 0.0F);
        Stage.lives = 0;
        e.update(0.01F, this.enemies);
        assertEquals(100.0F - damage, Stage.health, 0.0001F);
    }

    @Test
    public void renderDrawsTheFiveModels() {
        Enemy e = add(2000.0F, 3200.0F);
        e.update(0.1F, this.enemies);
        e.render();
        // Without an explosion, four figures are drawn; the camera is the identity, so each
        // recorded transform is the model's own.
        assertEquals(4, this.recorder.figures.size());
        // The body faces the player along +x, a quarter turn, at its own position.
        int[] body = (int[])this.recorder.transforms.elementAt(0);
        assertEquals(0, body[0], 2);
        assertEquals(2000, body[1]);

        e.dropState = 2;
        e.explosionTime = 2.0F;
        e.render();
        assertEquals(7, this.recorder.figures.size());
        Vector distinct = new Vector();
        for (int i = 0; i < 7; i++) {
            if (!distinct.contains(this.recorder.figures.elementAt(i))) {
                distinct.addElement(this.recorder.figures.elementAt(i));
            }
        }
        assertEquals(5, distinct.size());
        int[] blast = (int[])this.recorder.transforms.elementAt(6);
        assertArrayEquals(new int[] {2 * 4096, 2000, (int)e.dropPosition.y, 3200}, blast);
    }
}
