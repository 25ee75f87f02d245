package concurrent;

import listenable.SettableFuture;

import java.util.concurrent.CancellationException;

/** Settles the future that FutureFactory made; listeners is that future. */
public class Completer {
    public CompletionListeners listeners;

    public boolean set(Object value) {
        return ((SettableFuture) listeners).complete(value, null, false);
    }

    public boolean setException(Throwable failure) {
        return ((SettableFuture) listeners).complete(null, failure, false);
    }

    public boolean setCancelled() {
        return ((SettableFuture) listeners).complete(null, null, true);
    }

    /** Settles from a job's end: no cause gives the value, a cancellation cancels, any other cause fails. */
    public boolean settle(Throwable cause, Object value) {
        return ((SettableFuture) listeners).complete(value, cause instanceof CancellationException ? null : cause,
                cause instanceof CancellationException);
    }
}
