package flash;

/** Holds the pending screen-flash listener; flush runs and clears it. */
public class ScreenFlashWrapper {
    public final Object lock = new Object();
    public Runnable pendingListener;

    public void flush() {
        Runnable listener;
        synchronized (lock) {
            listener = pendingListener;
            pendingListener = null;
        }
        if (listener != null) {
            listener.run();
        }
    }
}
