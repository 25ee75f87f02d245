package app.core;

import app.encoder.SurfaceSource;

/** Asks to close the output of the surface source it names. */
public class ResultWrapper extends ResultEvent {
    public final SurfaceSource source;

    public ResultWrapper(SurfaceSource source) {
        this.source = source;
    }
}
