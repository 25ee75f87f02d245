/*
 * Release callback for an encoder input surface: it detaches the frame listener, hands surface and
 * texture to DispatchRunnable kind 23, then lowers the session's input count.
 */
package app.encoder;

import app.core.SurfaceRequest;
import app.dispatch.DispatchRunnable;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/** Takes back an encoder input surface: releases it and its texture. */
public class SurfaceCallback implements Runnable {
    private final EncoderSession session;
    private final SurfaceTexture texture;
    private final Surface surface;

    public SurfaceCallback(EncoderSession session, SurfaceRequest request, SurfaceTexture texture, Surface surface) {
        this.session = session;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void run() {
        // Clearing the listener first stops onFrameAvailable from calling updateTexImage on a
        // texture being released.
        texture.setOnFrameAvailableListener(null);
        new DispatchRunnable(surface, texture, 23).run();
        // Balances the count of live input surfaces held by the session.
        session.inputSurfaceCount--;
    }
}
