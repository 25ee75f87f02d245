/*
 * Its only behaviour is failure: onError routes a CameraError into the completer given at
 * construction, and the other constructor arguments are not kept.
 */
package app.media;

import app.completer.Completer;
import app.core.CameraError;

/** A recording session; an error fails its completer. */
public class RecordingSession {
    public Object encoderSession;
    public Object outputFile;
    public Object scanListener;
    public final Completer completer;

    public RecordingSession(AudioEncoder engine, Completer completer, EncoderCallback callback, EncoderConfig config) {
        this.completer = completer;
    }

    public void onError(CameraError error) {
        completer.setException(error);
    }
}
