/*
 * Compares the calling thread's Looper with the main Looper; a thread without a Looper gets null
 * and also throws.
 */
package app.threading;

import android.os.Looper;

/** Thread preconditions. */
public final class ThreadAsserts {
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
