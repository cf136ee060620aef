/*
 * Builds single tiles from the level and updates them into a Recorder, then reads back primitive
 * counts, vertex positions and per-vertex values. draw makes a fresh tile each time, and corner
 * searches only the first draw's vertices.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class TerrainMeshTest {
    private Recorder recorder;

    @Before
    public void setUp() throws Exception {
        Terrain.load("/level.dat");
        GameState.mode = 0;
        this.recorder = Recorder.install();
    }

    private void draw(int cellX, int cellZ, int typeIndex) {
        TerrainMesh tile = new TerrainMesh();
        tile.build(cellX, cellZ, typeIndex, 0);
        tile.update();
    }

    private int count(int draw) {
        return ((int[])this.recorder.counts.elementAt(draw))[0];
    }

    /**
     * The corner of the first draw at (x, z), as {y, shade}, or null.
     */
    private int[] corner(int x, int z) {
        // Positions are x, y, z triples and values come in pairs per vertex; the first of each
        // pair is the shade. null means no vertex lies at (x, z).
        int[] positions = (int[])this.recorder.positions.elementAt(0);
        int[] shades = (int[])this.recorder.values.elementAt(0);
        for (int i = 0; i < positions.length / 3; i++) {
            if (positions[i * 3] == x && positions[i * 3 + 2] == z) {
                return new int[] {positions[i * 3 + 1], shades[i * 2]};
            }
        }
        return null;
    }

    @Test
    public void buildsAPlainTileFromTheTerrain() {
        draw(1, 5, 0);
        assertEquals(1, this.recorder.counts.size());
        // A plain tile makes one renderPrimitives call holding 9 primitives.
        assertEquals(9, count(0));
        // Type-0 ground stays unlit; the last column snaps to 800 and flat lit ground gets 0.
        assertArrayEquals(new int[] {0, 63}, corner(800, 4000));
        assertArrayEquals(new int[] {0, 0}, corner(1600, 4800));

        this.recorder = Recorder.install();
        draw(5, 1, 0);
        // Tile (5, 1) spans x 4000 to 4800 and z 800 to 1600, so this corner is sample (6, 2), of
        // height 60, times heightScale 4.
        assertEquals(60 * 4, corner(4800, 1600)[0]);
    }

    @Test
    public void trimmedTypesAddEdgeAndCornerQuads() {
        int[] typeIndex = {5, 1, 4, 10};
        int[] cells = {4, 6, 6, 8};
        int[] quads = {5, 3, 3, 1};
        // The last quad's four corners, as x, y, z offsets from the origin (1600, 0, 4000) of tile
        // (2, 5), form an 80-unit square in the tile's far corner.
        int[] corner = {720, 0, 720, 720, 0, 800, 800, 0, 800, 800, 0, 720};
        for (int t = 0; t < 4; t++) {
            this.recorder = Recorder.install();
            draw(2, 5, typeIndex[t]);
            assertEquals(cells[t], count(0));
            assertEquals(quads[t], count(1));
            int[] positions = (int[])this.recorder.positions.elementAt(1);
            for (int i = 0; i < 12; i++) {
                int origin = (i % 3 == 0) ? 1600 : (i % 3 == 2) ? 4000 : 0;
                assertEquals(origin + corner[i], positions[positions.length - 12 + i]);
            }
            int[] tex = (int[])this.recorder.values.elementAt(1);
            int[] last = new int[8];
            System.arraycopy(tex, tex.length - 8, last, 0, 8);
            if (typeIndex[t] == 1) {
                assertArrayEquals(new int[] {217, 192, 217, 207, 222, 207, 222, 192}, last);
            } else if (typeIndex[t] == 10) {
                assertArrayEquals(new int[] {160, 208, 175, 208, 175, 223, 160, 223}, last);
            }
        }

        // Rebuilt as type 0, the tile draws no quads left from its trimmed build.
        TerrainMesh tile = new TerrainMesh();
        // Rebuilding the same tile as type 0 must drop the quads of the trimmed build.
        tile.build(2, 5, 5, 0);
        tile.build(2, 5, 0, 0);
        this.recorder = Recorder.install();
        tile.update();
        assertEquals(1, this.recorder.counts.size());
    }

    @Test
    public void fogPullsFarVerticesInModeZeroOnly() {
        draw(0, 0, 0);
        // Fog radius is 4000 from the centre (3200, 3200). Corner (0, 0) lies about 4525 away, so
        // it is pulled in to (375, 375), which lies 2825 x √2 ≈ 3995 away.
        assertEquals(null, corner(0, 0));
        assertArrayEquals(new int[] {-26, 63}, corner(375, 375));

        GameState.mode = 1;
        this.recorder = Recorder.install();
        draw(0, 0, 0);
        // In mode 1 there is no fog, so the corner stays at (0, 0).
        assertArrayEquals(new int[] {0, 0}, corner(0, 0));
    }

    @Test
    public void updateDrawsBothSetsAndTicksUpdatables() {
        final int[] ticks = new int[1];
        Updatable counter = new Updatable() {
            public void tick() {
                ticks[0]++;
            }
        };
        TerrainMesh unbuilt = new TerrainMesh();
        unbuilt.addUpdatable(counter);
        unbuilt.update();
        // An unbuilt tile neither draws nor ticks.
        assertEquals(0, this.recorder.counts.size());
        assertEquals(0, ticks[0]);

        TerrainMesh tile = new TerrainMesh();
        tile.build(2, 5, 5, 0);
        tile.addUpdatable(counter);
        tile.addUpdatable(null);
        tile.addUpdatable(counter);
        tile.update();
        assertEquals(2, this.recorder.counts.size());
        // Type 5 gives two draws, the null is skipped, and the counter added twice ticks twice.
        assertEquals(2, ticks[0]);
    }
}
