package app.rendering;

import java.util.concurrent.atomic.AtomicBoolean;

/** Per-frame checks of a processing state. */
public final class ProcessingUtil {
    /** Sets the surface's enabled flag (surfaces without one have nothing to enable). */
    public static void setEnabled(Object surface, boolean on) {
        if (surface instanceof AtomicBoolean flag) {
            flag.set(on);
        }
    }

    /** A config that is a thread must be the current one. */
    public static void verify(Object config) {
        if (config instanceof Thread && config != Thread.currentThread()) {
            throw new IllegalStateException("Not on the configured thread");
        }
    }
}
