package app.signals;

/** A cancellation flag shared by an encoder's steps. */
public class CancellationSignal {
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
