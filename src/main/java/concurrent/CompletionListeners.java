package concurrent;

import java.util.concurrent.Executor;

/** Runs a listener on its executor once the future is done, at once when it already is. */
public interface CompletionListeners {
    void addListener(Runnable listener, Executor executor);
}
