/*
 * Wraps a kotlinx Job for Java: onComplete registers a handler that runs when the job ends, and
 * cancel cancels it with no cause.
 */
package coroutines;

import completion.CompletionHandler;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

/** A kotlinx Job. */
public class CoroutineJob {
    public final Job job;

    public CoroutineJob(Job job) {
        this.job = job;
    }

    public DisposableHandle onComplete(CompletionHandler handler) {
        return job.invokeOnCompletion(handler);
    }

    public void cancel() {
        job.cancel(null);
    }
}
