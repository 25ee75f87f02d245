/*
 * Adapts a Handler to Executor by posting each task to the handler's looper.
 */
package app.render;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/** The GL executor: runs tasks on its handler's thread. */
public class RenderContext implements Executor {
    public final Handler handler;

    public RenderContext(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable task) {
        // Handler.post returns false when the looper is exiting; this becomes
        // RejectedExecutionException, which EncoderSession.submit catches.
        if (!handler.post(task)) {
            throw new RejectedExecutionException("GL thread has quit");
        }
    }
}
