package app.camera.capture;

/** Something registered with a camera repository entry. */
public interface CameraRepositoryListener {
}
