package app.media;

import app.camera.capture.CameraRepositoryListener;

/** Starts an AudioEncoder with a callback: the engine reports to it from then on. */
public class EncoderStep implements Runnable, CameraRepositoryListener {
    private final Object first;
    private final Object second;

    public EncoderStep(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        ((AudioEncoder) first).callback = (EncoderCallback) second;
    }
}
