/*
 * Counts surfaces process-wide: each construction increments both the active and total counters,
 * and logSurfaceCounts prints given counts with a message.
 */
package app.surface;

import android.util.Log;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/** A surface whose termination future completes once it is closed and unused. */
public class DeferrableSurface {
    /**
     * Static, so both counters span every DeferrableSurface in the process and start at zero.
     */
    public static final AtomicInteger activeSurfaceCount = new AtomicInteger();
    public static final AtomicInteger totalSurfaceCount = new AtomicInteger();
    public final Object lock = new Object();
    public final Future<?> terminationFuture;
    public boolean closed;
    public int useCount;

    public DeferrableSurface(Future<?> terminationFuture) {
        this.terminationFuture = terminationFuture;
        activeSurfaceCount.incrementAndGet();
        totalSurfaceCount.incrementAndGet();
    }

    /**
     * Logs the counts passed in, not the live counters, followed by this surface's toString.
     */
    public void logSurfaceCounts(int active, int total, String message) {
        Log.d("DeferrableSurface", message + "[active=" + active + ", total=" + total + "] " + this);
    }
}
