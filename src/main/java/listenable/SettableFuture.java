/*
 * Settles exactly once. complete records value, failure and cancel flag under the monitor, opens
 * the latch, then runs the queued listener tasks outside the lock; any later call returns false.
 * Each listener is wrapped in a task that hands it to its executor; that task is queued while the
 * future is pending or run at once when it is done. get waits on the latch, then result reports
 * cancellation, then failure, then value.
 */
package listenable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A future settled once, by value, failure or cancellation. */
public class SettableFuture implements ListenableFuture {
    public Object tag;
    private final CountDownLatch done = new CountDownLatch(1);
    private final List<Runnable> pending = new ArrayList<>();
    private Object value;
    private Throwable failure;
    private boolean cancelled;

    public boolean complete(Object value, Throwable failure, boolean cancel) {
        List<Runnable> toRun;
        synchronized (this) {
            if (isDone()) {
                return false;
            }
            this.value = value;
            this.failure = failure;
            this.cancelled = cancel;
            // The latch opens while the monitor is held, so an addListener that takes the lock
            // afterwards sees isDone and posts directly instead of queueing into the cleared list.
            done.countDown();
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) {
            r.run();
        }
        return true;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        Runnable post = () -> executor.execute(listener);
        synchronized (this) {
            if (!isDone()) {
                pending.add(post);
                return;
            }
        }
        post.run();
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        return complete(null, null, true);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        done.await();
        return result();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return result();
    }

    private Object result() throws ExecutionException {
        // Cancellation is checked first: complete(null, e, true) makes get throw
        // CancellationException, not ExecutionException.
        if (cancelled) {
            throw new CancellationException();
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return value;
    }
}
