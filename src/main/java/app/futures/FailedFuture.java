package app.futures;

import listenable.SettableFuture;

/** A future that has already failed with its cause. */
public class FailedFuture extends SettableFuture implements app.concurrent.ListenableFuture {
    public FailedFuture(Throwable cause, int kind) {
        complete(null, cause, false);
    }
}
