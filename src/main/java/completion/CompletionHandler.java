package completion;

import concurrent.Completer;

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
        completer.settle(cause, null);
        return Unit.INSTANCE;
    }
}
