package app.futures;

import app.concurrent.ListenableFuture;

/** Makes a future from an input. */
public interface FutureSource {
    ListenableFuture apply(Object input);
}
