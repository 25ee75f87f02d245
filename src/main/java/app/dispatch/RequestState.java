/*
 * Tracks one in-flight request, and finish may succeed only once.
 */
package app.dispatch;

import app.core.Assertions;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/** Progress of one request: captured, aborted, completed once. */
public class RequestState {
    public boolean aborted;
    public Future<?> imageCapturedFuture;
    public CaptureProcessor processor;
    public final CompletableFuture<Object> completeFuture = new CompletableFuture<>();

    public void finish() {
        // CompletableFuture.complete returns false when the future is already done, so a second
        // finish throws IllegalStateException instead of passing silently.
        Assertions.checkState("The callback can only complete once.", completeFuture.complete(null));
    }
}
