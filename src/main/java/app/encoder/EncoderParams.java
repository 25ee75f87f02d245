package app.encoder;

import app.completer.Completer;

/** A queued snapshot request and the completer it settles. */
public class EncoderParams {
    public final int quality;
    public final int rotation;
    public final Completer completer;

    public EncoderParams(int quality, int rotation, Completer completer) {
        this.quality = quality;
        this.rotation = rotation;
        this.completer = completer;
    }
}
