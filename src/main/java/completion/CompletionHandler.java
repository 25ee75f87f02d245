package completion;

import concurrent.Completer;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Kind 3: settles the completer from a job's end (null: value, cancellation, or failure). */
public class CompletionHandler implements Function1<Throwable, Unit> {
    private final Completer completer;

    public CompletionHandler(Completer completer, int kind) {
        this.completer = completer;
    }

    @Override
    public Unit invoke(Throwable cause) {
        if (cause == null) {
            completer.set(null);
        } else if (cause instanceof CancellationException) {
            completer.setCancelled();
        } else {
            completer.setException(cause);
        }
        return Unit.INSTANCE;
    }
}
