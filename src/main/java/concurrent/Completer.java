package concurrent;

import listenable.SettableFuture;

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
}
