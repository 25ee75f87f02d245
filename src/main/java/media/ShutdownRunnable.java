package media;

import concurrent.Completer;

import core.CameraRuntime;

/** Kind 6: completes the runtime's shutdown once deinit is done. */
public class ShutdownRunnable implements Runnable {
    private final Completer completer;

    public ShutdownRunnable(CameraRuntime runtime, Completer completer, int kind) {
        this.completer = completer;
    }

    @Override
    public void run() {
        completer.set(null);
    }
}
