package app.camera.core;

/** Receives camera state (such as a context's permissions). */
public interface CameraStateSink {
    void onCameraState(Object state);
}
