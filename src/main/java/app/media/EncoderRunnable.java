/*
 * Deferred actions meant for an executor; untyped fields are cast per kind when run.
 */
package app.media;

import app.signals.CancellationSignal;

import impl.CaptureRequestCoordinator;

import java.util.concurrent.atomic.AtomicBoolean;

/** Kind 1: marks the stream update done and detaches its listener; kind 2: runs a step unless cancelled. */
public class EncoderRunnable implements Runnable {
    private final Object first;
    private final Object second;
    private final Object third;
    private final int kind;

    public EncoderRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Setting the flag before removing the listener makes a StreamUpdateListener that still
        // gets a result see done and skip completing.
        if (kind == 1) {
            ((AtomicBoolean) first).set(true);
            ((CaptureRequestCoordinator) second).session.removeListener((StreamUpdateListener) third);
        } else if (!((CancellationSignal) second).isCancelled()) {
            ((EncoderStep) third).run();
        }
    }
}
