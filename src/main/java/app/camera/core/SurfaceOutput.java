package app.camera.core;

import app.camera.capture.CameraRepositoryListener;

/** A surface output that listens to a camera repository entry. */
public interface SurfaceOutput extends CameraRepositoryListener {
}
