package app.camera.bridge;

import android.hardware.camera2.CameraCaptureSession;

/** Forwards capture-session events to the app's capture callback. */
public class CameraCallbackBridge {
    public CameraCaptureSession.CaptureCallback captureCallback;
}
