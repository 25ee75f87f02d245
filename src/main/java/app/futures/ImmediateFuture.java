package app.futures;

import app.completer.CompleterImpl;
import app.concurrent.ListenableFuture;

/** Hands out a completer's future as it is. */
public final class ImmediateFuture {
    public static ListenableFuture wrap(CompleterImpl future) {
        return future;
    }
}
