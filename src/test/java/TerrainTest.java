/*
 * Loads the level and checks that its 9-sample side spans 6400 units. It also checks that heights
 * blend between samples, clamp outside the grid, and that types round to the nearest sample.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TerrainTest {
    @Test
    public void heightsAreBilinearAndClampedAndTypesComeFromTheNearestSample() throws Exception {
        Terrain.load("/level.dat");
        assertEquals(8 * 800, Terrain.size);
        assertEquals(50.0F, Terrain.heightAt(4400.0F, 1600.0F), 0.001F);
        assertEquals(50.0F, Terrain.heightAt(4800.0F, 2000.0F), 0.001F);
        assertEquals(20.0F, Terrain.heightAt(4800.0F, -400.0F), 0.001F);
        assertEquals(20.0F, Terrain.heightAt(Terrain.size + 400.0F, 1600.0F), 0.001F);
        // 1100 / 800 = 1.375 rounds to sample 1 and 1300 / 800 = 1.625 to sample 2, so the two
        // types differ.
        assertEquals(0, Terrain.terrainType(1100.0F, 0.0F));
        assertEquals(1, Terrain.terrainType(1300.0F, 0.0F));
    }
}
