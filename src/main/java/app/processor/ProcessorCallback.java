/*
 * Release callback for a processor input surface, with the same order as the encoder's: listener
 * cleared, surface and texture passed to DispatchRunnable kind 23, count lowered.
 */
package app.processor;

import app.dispatch.DispatchRunnable;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/** Takes back a processor input surface: releases it and its texture. */
public class ProcessorCallback implements Runnable {
    private final ProcessorSession session;
    private final SurfaceTexture texture;
    private final Surface surface;

    public ProcessorCallback(ProcessorSession session, SurfaceTexture texture, Surface surface) {
        this.session = session;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void run() {
        // Clearing the listener first keeps onFrameAvailable from updating a texture that is being
        // released.
        texture.setOnFrameAvailableListener(null);
        new DispatchRunnable(surface, texture, 23).run();
        session.inputSurfaceCount--;
    }
}
