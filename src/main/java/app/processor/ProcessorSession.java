/*
 * Holds a processor's GL config, two input textures and a live input-surface count; work goes
 * through its RenderContext, whose handler is cached at construction.
 */
package app.processor;

import app.render.RenderContext;

import android.graphics.SurfaceTexture;
import android.os.Handler;

/** A GL processor with a primary and a secondary input texture. */
public class ProcessorSession implements SurfaceTexture.OnFrameAvailableListener {
    public final ProcessorConfig config = new ProcessorConfig();
    public final RenderContext executor;
    public final Handler handler;
    public int inputSurfaceCount;
    public SurfaceTexture primaryTexture;
    public SurfaceTexture secondaryTexture;

    public ProcessorSession(RenderContext executor) {
        this.executor = executor;
        handler = executor.handler;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // Serves as the frame listener for whichever texture calls it, so one session handles both
        // primary and secondary inputs.
        texture.updateTexImage();
    }
}
