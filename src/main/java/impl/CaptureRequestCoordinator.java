package impl;

/** Coordinates the capture requests of one session. */
public class CaptureRequestCoordinator {
    public final CaptureSession session = new CaptureSession();
}
