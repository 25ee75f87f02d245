package app.util;

/** Marks that this thread is inside a guarded runnable. */
public class ReentrantGuard {
    public final ThreadLocal<Boolean> running = new ThreadLocal<>();
}
