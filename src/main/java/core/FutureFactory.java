package core;

import concurrent.Completer;
import concurrent.CompleterSource;

import listenable.ListenableFuture;
import listenable.SettableFuture;

/** Makes a future and hands its completer to the source at once. */
public final class FutureFactory {
    public static ListenableFuture create(CompleterSource source) {
        SettableFuture future = new SettableFuture();
        Completer completer = new Completer();
        completer.listeners = future;
        try {
            future.tag = source.attachCompleter(completer);
        } catch (Exception e) {
            future.complete(null, e, false);
        }
        return future;
    }
}
