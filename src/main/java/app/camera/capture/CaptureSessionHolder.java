package app.camera.capture;

/** A take-picture pipeline; callback is the DispatchingCallback that wraps its PipelineHolder. */
public class CaptureSessionHolder {
    public Object callback;
}
