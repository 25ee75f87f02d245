/*
 * Two guards that throw IllegalStateException: one when the initialized flag differs from the
 * expected value, one when called off the given GL thread.
 */
package app.gl;

/** Checks of the GL renderer's state. */
public final class ProcessingUtil {
    public static void checkInitialized(boolean initialized, boolean expected) {
        if (initialized != expected) {
            throw new IllegalStateException("Renderer initialized is not " + expected);
        }
    }

    public static void checkGlThread(Thread glThread) {
        if (Thread.currentThread() != glThread) {
            throw new IllegalStateException("Not in GL thread");
        }
    }
}
