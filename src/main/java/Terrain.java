/*
 * The level's ground: a square grid of height samples sampleStep units apart, with a terrain type
 * per sample and a TerrainMesh layout index per 800-unit tile, loaded from a level resource.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class Terrain {
    public static int sampleStep = 800;
    public static float heightScale = 4.0F;
    /**
     * Samples on each side of the grid, and the world size it spans.
     */
    public static int side;
    public static int size;
    /**
     * Per sample, row by row along x: heights as unsigned bytes, and terrain types.
     */
    public static byte[] heights;
    public static byte[] types;
    /**
     * Per tile, row by row along x: the typeIndex that TerrainMesh.build takes.
     */
    public static byte[] layouts;

    /**
     * Reads the side in samples as a byte, then side*side heights, side*side types and a layout
     * index for each of the (side-1)*(side-1) tiles.
     */
    public static void load(String name) throws IOException {
        DataInputStream in = new DataInputStream(Terrain.class.getResourceAsStream(name));
        try {
            side = in.readUnsignedByte();
            size = (side - 1) * sampleStep;
            heights = new byte[side * side];
            in.readFully(heights);
            types = new byte[side * side];
            in.readFully(types);
            layouts = new byte[(side - 1) * (side - 1)];
            in.readFully(layouts);
        } finally {
            in.close();
        }
    }

    /**
     * Height in samples' units, bilinear between the four samples around (x, z) and clamped to
     * the grid's edges.
     */
    public static float heightAt(float x, float z) {
        float fx = sample(x);
        float fz = sample(z);
        int i = Math.min((int)fx, side - 2);
        int j = Math.min((int)fz, side - 2);
        float near = height(i, j) + (height(i + 1, j) - height(i, j)) * (fx - i);
        float far = height(i, j + 1) + (height(i + 1, j + 1) - height(i, j + 1)) * (fx - i);
        return near + (far - near) * (fz - j);
    }

    /**
     * Type of the sample nearest to (x, z).
     */
    public static int terrainType(float x, float z) {
        return types[(int)(sample(z) + 0.5F) * side + (int)(sample(x) + 0.5F)];
    }

    public static boolean isInside(float x, float z) {
        return x >= 0.0F && z >= 0.0F && x < size && z < size;
    }

    /**
     * The grid coordinate of a world coordinate, clamped to the grid.
     */
    private static float sample(float v) {
        return Math.max(0.0F, Math.min(v / sampleStep, side - 1));
    }

    private static int height(int i, int j) {
        return heights[j * side + i] & 0xFF;
    }
}
