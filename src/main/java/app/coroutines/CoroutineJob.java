package app.coroutines;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.DisposableHandle;

/** A job that calls a handler when it completes (as kotlinx Job does). */
public interface CoroutineJob {
    DisposableHandle invokeOnCompletion(Function1<? super Throwable, Unit> handler);
}
