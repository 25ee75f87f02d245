/*
 * Carries a surface request's size, flags and capabilities, plus two callback channels: frame-info
 * listeners, and the provider's release callback stored by provideSurface. release runs that
 * stored callback on the stored executor, so provideSurface must come first or release throws
 * NullPointerException.
 */
package app.core;

import app.camera.core.FrameInfo;
import app.camera.core.ResultConsumer;

import android.util.Size;
import android.view.Surface;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/** A request for a surface; the provider's callback runs when the requester releases it. */
public class SurfaceRequest {
    public Size resolution;
    public boolean isSecondary;
    public SurfaceCapabilities capabilities;
    public Surface surface;
    private Executor resultExecutor;
    private Runnable resultCallback;
    /**
     * Insertion-ordered, so updateFrameInfo notifies listeners in registration order; registering
     * the same listener again replaces its executor rather than adding a second entry.
     */
    private final Map<ResultConsumer, Executor> listeners = new LinkedHashMap<>();

    public void addCancellationListener(Executor executor, ResultConsumer listener) {
        listeners.put(listener, executor);
    }

    public void updateFrameInfo(FrameInfo info) {
        listeners.forEach((listener, executor) -> executor.execute(() -> listener.onFrameInfo(info)));
    }

    public void provideSurface(Surface surface, Executor executor, Runnable callback) {
        this.surface = surface;
        resultExecutor = executor;
        resultCallback = callback;
    }

    public void release() {
        resultExecutor.execute(resultCallback);
    }
}
