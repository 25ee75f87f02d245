/*
 * Registration contract for repository listeners, of which SurfaceOutput is one type.
 */
package app.camera.capture;

/** Registers listeners. */
public interface CameraRepositoryEntry {
    void addListener(CameraRepositoryListener listener);
}
