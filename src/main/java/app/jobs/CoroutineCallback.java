/*
 * Installed through invokeOnCompletion; kotlinx passes null after normal completion and the cause
 * otherwise, and either outcome goes to completer.settle.
 */
package app.jobs;

import app.completer.Completer;
import app.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Kind 2: settles a completer from a finished deferred job (value, cancellation or failure). */
public class CoroutineCallback implements Function1<Throwable, Unit> {
    private final Completer completer;
    private final CoroutineScope deferred;

    public CoroutineCallback(Completer completer, CoroutineScope deferred, int kind) {
        this.completer = completer;
        this.deferred = deferred;
    }

    @Override
    public Unit invoke(Throwable failure) {
        // getValue is read only when failure is null, because getCompleted throws for a deferred
        // that was cancelled or failed.
        completer.settle(failure, failure == null ? deferred.getValue() : null);
        return Unit.INSTANCE;
    }
}
