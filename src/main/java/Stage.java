/*
 * The running level: its tiles, its enemies and the player's state. start, update and render are
 * the level's own steps, which the MIDlet calls.
 */
import java.io.IOException;
import java.util.Vector;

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

    public static Vector tiles = new Vector();
    public static Vector enemies = new Vector();

    /**
     * Where the enemies start, as x, z pairs.
     */
    private static float[] enemyStarts = {800.0F, 800.0F, 5600.0F, 800.0F, 800.0F, 5600.0F, 5600.0F, 5600.0F};

    /**
     * Loads the level and builds its tiles one after another, since they share scratch grids; then
     * puts the player on the ground at the terrain centre and places the enemies.
     */
    public static void start() throws IOException {
        Terrain.load("/level.dat");
        int tilesOnSide = Terrain.side - 1;
        for (int z = 0; z < tilesOnSide; z++) {
            for (int x = 0; x < tilesOnSide; x++) {
                TerrainMesh tile = new TerrainMesh();
                tile.build(x, z, Terrain.layouts[z * tilesOnSide + x], 0);
                tiles.addElement(tile);
            }
        }
        float centre = Terrain.size * 0.5F;
        playerPosition = new Vec3(centre, Terrain.heightAt(centre, centre) * Terrain.heightScale, centre);
        for (int i = 0; i < enemyStarts.length; i += 2) {
            enemies.addElement(new Enemy(new Vec3(enemyStarts[i], 0.0F, enemyStarts[i + 1])));
        }
    }

    public static void update(float dt) {
        for (int i = 0; i < enemies.size(); i++) {
            ((Enemy)enemies.elementAt(i)).update(dt, enemies);
        }
    }

    public static void render() {
        for (int i = 0; i < tiles.size(); i++) {
            ((TerrainMesh)tiles.elementAt(i)).update();
        }
        for (int i = 0; i < enemies.size(); i++) {
            ((Enemy)enemies.elementAt(i)).render();
        }
    }
}
