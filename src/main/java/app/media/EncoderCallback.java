/*
 * One consumer class whose fields are cast according to kind, so a mismatched first or second
 * fails with ClassCastException on the first event.
 */
package app.media;

import app.completer.Completer;
import app.encoder.EncoderSession;
import app.function.ValueConsumer;

/** Kind 0 (AudioEncoder, Completer): settles the completer with the event; kind 2 (EncoderSession, SurfaceSource): closes that output. */
public class EncoderCallback implements ValueConsumer {
    private final Object first;
    private final Object second;
    private final int kind;

    public EncoderCallback(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void accept(Object event) {
        // Any kind other than 2 takes the completer path: a Throwable fails the completer, and any
        // other event, null included, becomes its value. Kind 2 ignores the event itself.
        if (kind == 2) {
            ((EncoderSession) first).outputSurfaces.remove(second);
        } else if (event instanceof Throwable) {
            ((Completer) second).setException((Throwable) event);
        } else {
            ((Completer) second).set(event);
        }
    }
}
