/*
 * Builds and draws one 800 by 800 unit terrain tile as a 4 by 4 grid of heights sampled from
 * Terrain, with per-vertex shading from a fixed sun direction. build reads a layout row and fills
 * shared static scratch grids with positions and shades. buildMesh then copies them into this
 * instance's arrays: shaded cells, plus textured quads that cover any trimmed edge strip or the
 * corner. update draws both sets through the camera transform and then ticks each registered
 * Updatable. A tile can draw only after a build has created the shared effect and transforms.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;

import java.util.Vector;

public final class TerrainMesh {
    /**
     * Rows are indexed by build's typeIndex, 0 to 15, and each holds type, variant and rotation in
     * that order.
     */
    private static final int[][] layoutTable = {
        {0, 3, 0}, {2, 100, 3}, {0, 3, 0}, {2, 100, 3}, {3, 100, 0}, {1, 0, 0}, {3, 0, 1}, {1, 2, 1},
        {0, 3, 0}, {2, 0, 3}, {4, 0, 2}, {2, 2, 3}, {3, 100, 0}, {1, 2, 0}, {3, 2, 2}, {1, 3, 0}
    };

    /**
     * 0 draws all cells shaded. 1 trims gridWidth and gridDepth, 2 only gridWidth, and 3 only
     * gridDepth, each replacing the trimmed strip with textured quads. 4 trims nothing but swaps
     * the corner cell for a quad.
     */
    public int type;

    private int gridWidth;
    private int gridDepth;

    public Vector extras = new Vector(5);
    public Vector updatables = new Vector();

    /**
     * Scratch grids shared by every instance and overwritten by each build. buildMesh copies out
     * of them, so a finished tile keeps its mesh, but two builds must not overlap. Each shade
     * entry holds the lit value followed by two fixed bytes.
     */
    private static byte[][][] shades = new byte[4][4][3];
    private static short[][][] vertices = new short[4][4][3];
    private static boolean[][] flags = new boolean[4][4];
    /**
     * Texture positions of the four vertex offsets across a tile, filled by initSpacing.
     */
    private static short[] texCoords = new short[4];

    private static int variant;
    private static int rotation;
    /**
     * Spacing of the first three vertices on each axis.
     */
    private static float cellWidth;
    private static float cellHeight;

    /**
     * Row r lists, for the four corner texture pairs written in order, the quad slot each one goes
     * to.
     */
    private static int[][] rotationOrder = {
        {0, 1, 2, 3}, {2, 0, 3, 1}, {3, 2, 1, 0}, {1, 3, 0, 2}
    };

    private static int originX;
    private static int originY;

    /**
     * One quad primitive per shaded cell: 12 position ints (four corners of x, y, z) and 8 shade
     * ints (two per corner).
     */
    private int[] triangleVertices;
    private int[] triangleShades;
    /**
     * Textured quads with 12 position ints and 8 texture ints each. A type 1 to 4 build allocates
     * them, a type 0 build clears quadVertices, and render skips the quads while it is null.
     */
    private int[] quadVertices;
    private int[] quadTexCoords;

    /**
     * Created by the first build and shared by all tiles.
     */
    private static Effect3D effect;
    private static AffineTrans localTrans;
    private static AffineTrans worldTrans;

    /**
     * Rebuilds the tile for grid cell (cellX, cellZ), whose world origin is 800 times each index.
     * Exceptions are caught and dropped, leaving whatever was built so far.
     */
    public final void build(int cellX, int cellZ, int typeIndex, int extra) {
        try {
            originX = cellX;
            originY = cellZ;
            float originWorldX = cellX * 800;
            float originWorldZ = cellZ * 800;

            // Must run before the vertex loop, which reads cellWidth and cellHeight.
            initSpacing();

            this.type = layoutTable[typeIndex][0];
            variant = layoutTable[typeIndex][1];
            rotation = layoutTable[typeIndex][2];

            this.gridWidth = 4;
            this.gridDepth = 4;
            // Trimming removes the last vertex step, the 80-unit strip from 720 to 800, from the
            // shaded cells.
            if (this.type == 3 || this.type == 1) {
                this.gridDepth--;
            }
            if (this.type == 2 || this.type == 1) {
                this.gridWidth--;
            }

            Vec3 sun = new Vec3(20.0F, -10.0F, 5.0F);

            // The full 4x4 grid is filled for every type, because the edge and corner quads read
            // the last row and column.
            for (int z = 0; z < 4; z++) {
                for (int x = 0; x < 4; x++) {
                    short wx = (short)(originWorldX + x * cellWidth);
                    short wz = (short)(originWorldZ + z * cellHeight);
                    short wyOffset = 0;
                    boolean computeNormal = true;

                    // Without this the last vertex would sit at 3*360 = 1080; snapping it to 800
                    // makes it meet the next tile.
                    if (x == 3) {
                        wx = (short)(originWorldX + 800.0F);
                    }
                    if (z == 3) {
                        wz = (short)(originWorldZ + 800.0F);
                    }

                    // Vertices outside the fog radius are pulled back onto the circle and lowered.
                    if (GameState.mode == 0 && Effects.isFogEnabled()) {
                        Vec3 fogCenter = new Vec3(Terrain.size * 0.5F, 0.0F, Terrain.size * 0.5F);
                        Vec3 point = new Vec3(wx, 0.0F, wz);
                        float dist = Vec3.distance(point, fogCenter);
                        if (dist > Effects.fogRadius) {
                            // The vertex moves onto the fog circle at radius fogRadius - pull and
                            // drops by 5*pull, where pull is 1% of the overshoot. For example,
                            // 1000 units beyond gives radius fogRadius - 10 and a y offset of -50.
                            float ang = MathUtil.angle(fogCenter.x - point.x, fogCenter.z - point.z) * 3.1415927F * 2.0F + 3.1415927F;
                            float excess = dist - Effects.fogRadius;
                            float pull = excess * 0.01F;
                            wx = (short)(fogCenter.x + Math.sin(ang) * (Effects.fogRadius - pull));
                            wz = (short)(fogCenter.z + Math.cos(ang) * (Effects.fogRadius - pull));
                            wyOffset = (short)(pull * -5.0F);
                            computeNormal = false;
                        }
                    }

                    // Height is sampled at the moved position, so pulled vertices still follow the
                    // terrain.
                    float h = Terrain.heightAt(wx, wz);

                    vertices[x][z][0] = wx;
                    vertices[x][z][1] = (short)(h * Terrain.heightScale + wyOffset);
                    vertices[x][z][2] = wz;

                    int tt = Terrain.terrainType(wx, wz);
                    // Terrain type 0 stays unlit, like pulled vertices, and gets shade 63.
                    if (tt == 0) {
                        computeNormal = false;
                    }

                    float lighting = 0.0F;
                    float halfStep = Terrain.sampleStep * 0.5F;
                    float hL = Terrain.heightAt(wx - halfStep, wz);

                    // The normal comes from height differences half a sample step to each side,
                    // with 0.2 as its up part. It is not normalised, so the absolute dot with the
                    // sun vector is clamped to 1; flat ground gives |0.2*-10| = 2, which clamps to
                    // 1.
                    if (computeNormal) {
                        float hR = Terrain.heightAt(wx + halfStep, wz);
                        float hD = Terrain.heightAt(wx, wz - halfStep);
                        float hU = Terrain.heightAt(wx, wz + halfStep);
                        Vec3 normal = new Vec3(hL - hR, 0.2F, hD - hU);
                        flags[z][x] = false;
                        lighting = Math.abs(Vec3.dot(normal, sun));
                        if (lighting > 1.0F) {
                            lighting = 1.0F;
                        }
                    } else {
                        flags[z][x] = false;
                    }

                    // Shade falls from 63 when unlit to 0 when fully lit; for example, lighting
                    // 0.5 gives 31.
                    shades[x][z][0] = (byte)(63.0F - lighting * 63.0F);
                    shades[x][z][1] = -64;
                    shades[x][z][2] = 0;
                }
            }

            // Needs the scratch grids filled above; it copies them into this instance.
            buildMesh();

            // render uses these, so no tile can draw until some build has reached this point.
            if (effect == null) {
                effect = new Effect3D(null, 0, true, null);
                localTrans = new AffineTrans();
                worldTrans = new AffineTrans();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Writes the corner cell between indices 2 and 3 on both axes into the final quad slot at the
     * end of both arrays. Every buildMesh branch sizes its arrays to leave that slot free.
     */
    private void buildExtraQuads() {
        int vBase = this.quadVertices.length - 12;
        int tBase = this.quadTexCoords.length - 8;

        for (int i = 0; i < 3; i++) {
            this.quadVertices[vBase + 0 + i] = vertices[2][2][i];
            this.quadVertices[vBase + 3 + i] = vertices[2][3][i];
            this.quadVertices[vBase + 6 + i] = vertices[3][3][i];
            this.quadVertices[vBase + 9 + i] = vertices[3][2][i];
        }

        // Corner texture pairs are written in a fixed order into the slots that rotationOrder
        // gives for this rotation; only the low two bits of rotation count.
        int ro = rotation & 3;
        int u;
        int ridx;
        // Variant 100 uses the tile's last texture column: u runs from 160+64*230/256 = 217 to
        // 160+64*255/256-1 = 222, and v from 192 to 207.
        if (variant == 100) {
            int baseIdx = texCoords.length - 2;
            ridx = tBase + rotationOrder[ro][0] * 2;
            this.quadTexCoords[ridx++] = 160 + 64 * texCoords[baseIdx] / 256;
            this.quadTexCoords[ridx] = 207;
            ridx = tBase + rotationOrder[ro][1] * 2;
            this.quadTexCoords[ridx++] = 160 + 64 * texCoords[baseIdx + 1] / 256 - 1;
            this.quadTexCoords[ridx] = 207;
            ridx = tBase + rotationOrder[ro][2] * 2;
            this.quadTexCoords[ridx++] = 160 + 64 * texCoords[baseIdx] / 256;
            this.quadTexCoords[ridx] = 192;
            ridx = tBase + rotationOrder[ro][3] * 2;
            this.quadTexCoords[ridx++] = 160 + 64 * texCoords[baseIdx + 1] / 256 - 1;
            this.quadTexCoords[ridx] = 192;
        } else {
            // Other variants pick a 16-wide column; for example, variant 2 gives u from 192 to 207
            // and v from 208 to 223.
            u = variant * 16;
            ridx = tBase + rotationOrder[ro][0] * 2;
            this.quadTexCoords[ridx++] = 176 + u - 1;
            this.quadTexCoords[ridx] = 223;
            ridx = tBase + rotationOrder[ro][1] * 2;
            this.quadTexCoords[ridx++] = 160 + u;
            this.quadTexCoords[ridx] = 223;
            ridx = tBase + rotationOrder[ro][2] * 2;
            this.quadTexCoords[ridx++] = 176 + u - 1;
            this.quadTexCoords[ridx] = 208;
            ridx = tBase + rotationOrder[ro][3] * 2;
            this.quadTexCoords[ridx++] = 160 + u;
            this.quadTexCoords[ridx] = 208;
        }

        // Swaps the slot 2 and slot 3 texture pairs after placement, so the final corner order is
        // rotationOrder's with those two exchanged.
        for (int i = 0; i < 2; i++) {
            int temp = this.quadTexCoords[tBase + 4 + i];
            this.quadTexCoords[tBase + 4 + i] = this.quadTexCoords[tBase + 6 + i];
            this.quadTexCoords[tBase + 6 + i] = temp;
        }
    }

    /**
     * Builds the shaded cells first, then the type's edge quads. cornerCount is cells times 4
     * corners, so the 9 cells of a type 0 tile need 108 position ints and 72 shade ints.
     */
    private void buildMesh() {
        int cornerCount = (this.gridDepth - 1) * (this.gridWidth - 1) * 4;
        this.triangleVertices = new int[cornerCount * 3];
        this.triangleShades = new int[cornerCount * 2];
        int vIdx = 0;
        int sIdx = 0;

        // First index outer, second index inner, so the corner cell (2,2) comes last; render drops
        // it by count for type 4.
        for (int z = 0; z < this.gridDepth - 1; z++) {
            for (int x = 0; x < this.gridWidth - 1; x++) {
                for (int c = 0; c < 3; c++) {
                    this.triangleVertices[vIdx + 0 + c] = vertices[z + 0][x + 0][c];
                    this.triangleVertices[vIdx + 3 + c] = vertices[z + 1][x + 0][c];
                    this.triangleVertices[vIdx + 6 + c] = vertices[z + 1][x + 1][c];
                    this.triangleVertices[vIdx + 9 + c] = vertices[z + 0][x + 1][c];
                }
                vIdx += 12;

                for (int c = 0; c < 2; c++) {
                    this.triangleShades[sIdx + 0 + c] = shades[z + 0][x + 0][c];
                    this.triangleShades[sIdx + 2 + c] = shades[z + 1][x + 0][c];
                    this.triangleShades[sIdx + 4 + c] = shades[z + 1][x + 1][c];
                    this.triangleShades[sIdx + 6 + c] = shades[z + 0][x + 1][c];
                }
                sIdx += 8;
            }
        }

        int vi;
        int ti;
        this.quadVertices = null;
        switch (this.type) {
            case 1:
                // Type 1 has two strip quads on each trimmed edge plus the corner, 5 quads of 12
                // and 8 ints.
                this.quadVertices = new int[60];
                this.quadTexCoords = new int[40];
                vi = 0;
                ti = 0;

                for (int s = 0; s < 2; s++) {
                    for (int c = 0; c < 3; c++) {
                        this.quadVertices[ti + 0 + c] = vertices[2][s + 0][c];
                        this.quadVertices[ti + 3 + c] = vertices[3][s + 0][c];
                        this.quadVertices[ti + 6 + c] = vertices[3][s + 1][c];
                        this.quadVertices[ti + 9 + c] = vertices[2][s + 1][c];
                    }
                    ti += 12;
                    // u maps a texture position 0..255 into 160..223; for example, texCoords[1] =
                    // 115 gives 160 + 28 = 188. v spans 192 to 208.
                    this.quadTexCoords[vi + 0] = 160 + 64 * texCoords[s] / 256;
                    this.quadTexCoords[vi + 2] = 160 + 64 * texCoords[s] / 256;
                    this.quadTexCoords[vi + 4] = 160 + 64 * texCoords[s + 1] / 256;
                    this.quadTexCoords[vi + 6] = 160 + 64 * texCoords[s + 1] / 256;
                    this.quadTexCoords[vi + 1] = 192;
                    this.quadTexCoords[vi + 3] = 208;
                    this.quadTexCoords[vi + 5] = 208;
                    this.quadTexCoords[vi + 7] = 192;
                    vi += 8;
                }

                // The other edge lists its corners in reversed order, with u running from s+1 back
                // to s.
                for (int s = 0; s < 2; s++) {
                    for (int c = 0; c < 3; c++) {
                        this.quadVertices[ti + 0 + c] = vertices[s + 1][2][c];
                        this.quadVertices[ti + 3 + c] = vertices[s + 1][3][c];
                        this.quadVertices[ti + 6 + c] = vertices[s + 0][3][c];
                        this.quadVertices[ti + 9 + c] = vertices[s + 0][2][c];
                    }
                    ti += 12;
                    this.quadTexCoords[vi + 0] = 160 + 64 * texCoords[s + 1] / 256;
                    this.quadTexCoords[vi + 2] = 160 + 64 * texCoords[s + 1] / 256;
                    this.quadTexCoords[vi + 4] = 160 + 64 * texCoords[s] / 256;
                    this.quadTexCoords[vi + 6] = 160 + 64 * texCoords[s] / 256;
                    this.quadTexCoords[vi + 1] = 192;
                    this.quadTexCoords[vi + 3] = 208;
                    this.quadTexCoords[vi + 5] = 208;
                    this.quadTexCoords[vi + 7] = 192;
                    vi += 8;
                }

                buildExtraQuads();
                break;
            case 2:
                // Types 2 and 3 each have one strip of two quads plus the corner, 3 quads in all.
                this.quadVertices = new int[36];
                this.quadTexCoords = new int[24];
                vi = 0;
                ti = 0;

                for (int s = 0; s < 2; s++) {
                    for (int c = 0; c < 3; c++) {
                        this.quadVertices[ti + 0 + c] = vertices[s + 1][2][c];
                        this.quadVertices[ti + 3 + c] = vertices[s + 1][3][c];
                        this.quadVertices[ti + 6 + c] = vertices[s + 0][3][c];
                        this.quadVertices[ti + 9 + c] = vertices[s + 0][2][c];
                    }
                    ti += 12;
                    this.quadTexCoords[vi + 0] = 160 + 64 * texCoords[s + 1] / 256;
                    this.quadTexCoords[vi + 2] = 160 + 64 * texCoords[s + 1] / 256;
                    this.quadTexCoords[vi + 4] = 160 + 64 * texCoords[s] / 256;
                    this.quadTexCoords[vi + 6] = 160 + 64 * texCoords[s] / 256;
                    this.quadTexCoords[vi + 1] = 192;
                    this.quadTexCoords[vi + 3] = 208;
                    this.quadTexCoords[vi + 5] = 208;
                    this.quadTexCoords[vi + 7] = 192;
                    vi += 8;
                }

                buildExtraQuads();
                break;
            case 3:
                this.quadVertices = new int[36];
                this.quadTexCoords = new int[24];
                vi = 0;
                ti = 0;

                for (int s = 0; s < 2; s++) {
                    for (int c = 0; c < 3; c++) {
                        this.quadVertices[ti + 0 + c] = vertices[2][s + 0][c];
                        this.quadVertices[ti + 3 + c] = vertices[3][s + 0][c];
                        this.quadVertices[ti + 6 + c] = vertices[3][s + 1][c];
                        this.quadVertices[ti + 9 + c] = vertices[2][s + 1][c];
                    }
                    ti += 12;
                    this.quadTexCoords[vi + 0] = 160 + 64 * texCoords[s] / 256;
                    this.quadTexCoords[vi + 2] = 160 + 64 * texCoords[s] / 256;
                    this.quadTexCoords[vi + 4] = 160 + 64 * texCoords[s + 1] / 256;
                    this.quadTexCoords[vi + 6] = 160 + 64 * texCoords[s + 1] / 256;
                    this.quadTexCoords[vi + 1] = 192;
                    this.quadTexCoords[vi + 3] = 208;
                    this.quadTexCoords[vi + 5] = 208;
                    this.quadTexCoords[vi + 7] = 192;
                    vi += 8;
                }

                buildExtraQuads();
                break;
            case 4:
                // Type 4 has only the corner quad.
                this.quadVertices = new int[12];
                this.quadTexCoords = new int[8];
                buildExtraQuads();
        }
    }

    /**
     * Spacing is (800 - 80)/2 = 360. Texture positions are 256*offset/800 truncated, giving 0, 115
     * and 230, then 255 for the tile edge.
     */
    private static void initSpacing() {
        float margin = 80.0F;
        cellWidth = (800.0F - margin) / 2.0F;
        cellHeight = (800.0F - margin) / 2.0F;
        float offset = 0.0F;

        for (int i = 0; i < 3; i++) {
            texCoords[i] = (short)(256.0F * offset / 800.0F);
            offset += cellWidth;
        }
        texCoords[3] = 255;
    }
    /**
     * Draws the tile, then ticks the updatables in order. Any exception, including one from a tile
     * never built, is swallowed and skips the remaining ticks for that call.
     */
    public final void update() {
        try {
            render();

            for (int i = 0; i < this.updatables.size(); i++) {
                Updatable u = (Updatable)this.updatables.elementAt(i);
                if (u != null) {
                    u.tick();
                }
            }
        } catch (Exception ex) {
        }
    }

    private void render() {
        localTrans.setIdentity();
        // With an identity local transform this is just the camera transform, and it is set on the
        // shared layout before both draws.
        worldTrans.mul(Renderer.getCameraTrans(), localTrans);
        FigureLayout layout = Renderer.layout();
        layout.setAffineTrans(worldTrans);

        // Type 4 omits its last cell, the corner, because the textured corner quad covers it.
        int quadOffset = (this.type == 4) ? -1 : 0;
        // The primitive count is the array's int count divided by 12; the shade array fills all
        // three trailing array arguments.
        Renderer.graphics().renderPrimitives(
            Renderer.getTexture(0),
            0,
            0,
            Renderer.layout(),
            effect,
            67121156,
            this.triangleVertices.length / 12 + quadOffset,
            this.triangleVertices,
            this.triangleShades,
            this.triangleShades,
            this.triangleShades
        );

        if (this.quadVertices != null) {
            Renderer.graphics().renderPrimitives(
                Renderer.getTexture(0),
                0,
                0,
                Renderer.layout(),
                effect,
                67121156,
                this.quadVertices.length / 12,
                this.quadVertices,
                this.quadTexCoords,
                this.quadTexCoords,
                this.quadTexCoords
            );
        }
    }

    /**
     * Appends without checking for duplicates or null; null entries are skipped when ticking.
     */
    public final void addUpdatable(Updatable u) {
        this.updatables.addElement(u);
    }
}
