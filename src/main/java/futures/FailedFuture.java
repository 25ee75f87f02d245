/*
 * Shares one future, completed when the class loads with a null value, no failure and no
 * cancellation.
 */
package futures;

import listenable.ListenableFuture;
import listenable.SettableFuture;

/** EMPTY is an already-done future. */
public final class FailedFuture {
    public static final ListenableFuture EMPTY = new SettableFuture();

    static {
        ((SettableFuture) EMPTY).complete(null, null, false);
    }
}
