/*
 * Something a TerrainMesh ticks once each time it is updated.
 */
public interface Updatable {
    void tick();
}
