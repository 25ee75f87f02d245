/*
 * The constructor stores this future on the completer, and fail passes the exception to
 * SettableFuture.complete with a null value.
 */
package app.completer;

import listenable.SettableFuture;

/** The future side of a Completer. */
public class CompleterImpl extends SettableFuture implements app.concurrent.ListenableFuture {
    public CompleterImpl(Completer completer) {
        completer.listeners = this;
    }

    public boolean fail(Exception e) {
        return complete(null, e, false);
    }
}
