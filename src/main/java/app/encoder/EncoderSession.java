/*
 * Holds the encoder's shared state (queued snapshot params, GL state, output surfaces by source,
 * live input count) and posts work to its RenderContext. submit turns a rejected post into the
 * caller's failure task.
 */
package app.encoder;

import app.media.DispatchTask;
import app.render.RenderContext;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/** The GL encoder: input surfaces in, output surfaces and snapshots out, all on its executor. */
public class EncoderSession implements SurfaceTexture.OnFrameAvailableListener {
    public final Collection<EncoderParams> pendingParams = new ArrayDeque<>();
    public final EncoderState state = new EncoderState();
    public final Map<SurfaceSource, Surface> outputSurfaces = new HashMap<>();
    public final RenderContext executor;
    public final Handler handler;
    public int inputSurfaceCount;

    public EncoderSession(RenderContext executor) {
        this.executor = executor;
        handler = executor.handler;
    }

    public void submit(Runnable task, DispatchTask onFail) {
        try {
            // RenderContext throws RejectedExecutionException when its handler refuses the post;
            // onFail then runs on the calling thread, for example a DispatchTask that fails a
            // snapshot's completer.
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            onFail.run();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        texture.updateTexImage();
    }
}
