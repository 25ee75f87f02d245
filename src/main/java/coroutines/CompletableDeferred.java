/*
 * Lets Java complete a kotlinx CompletableDeferred; complete returns true only for the call that
 * moves it to completed.
 */
package coroutines;

/** Completes a kotlinx CompletableDeferred. */
public class CompletableDeferred {
    public final kotlinx.coroutines.CompletableDeferred deferred;

    public CompletableDeferred(kotlinx.coroutines.CompletableDeferred deferred) {
        this.deferred = deferred;
    }

    public boolean complete(Object value) {
        return deferred.complete(value);
    }
}
