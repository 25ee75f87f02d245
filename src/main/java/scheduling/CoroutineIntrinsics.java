/*
 * Supplies two executors: a shared, unbounded cached thread pool for background tasks, and one
 * that posts each task to the main looper.
 */
package scheduling;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import tasks.TaskExecutor;

/** The background and main-thread executors. */
public final class CoroutineIntrinsics {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "background");
        // Pool threads are daemon threads, so idle workers do not keep the process from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor backgroundExecutor() {
        return BACKGROUND::execute;
    }

    public static Executor mainExecutor() {
        return r -> new Handler(Looper.getMainLooper()).post(r);
    }
}
