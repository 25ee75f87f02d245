package impl;

/** Told when a reader has an image. */
public interface CameraRepositoryEntry {
    void onImageAvailable(CameraRepositoryListener reader);
}
