package app.coroutines;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

/** A deferred job over a kotlinx CompletableDeferred; getValue is its value once it succeeded. */
public class CoroutineScope implements CoroutineJob {
    public final CompletableDeferred<Object> deferred = CompletableDeferredKt.CompletableDeferred((Job) null);

    public Object getValue() {
        return deferred.getCompleted();
    }

    @Override
    public DisposableHandle invokeOnCompletion(Function1<? super Throwable, Unit> handler) {
        return deferred.invokeOnCompletion(handler);
    }
}
