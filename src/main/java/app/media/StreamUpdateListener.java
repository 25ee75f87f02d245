/*
 * Matches capture results to one completer by tag, comparing the streamUpdate tag with the
 * completer's hashCode; the shared done flag stops completion after detach.
 */
package app.media;

import concurrent.Completer;

import impl.CaptureRequestCoordinator;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** Completes the completer when a capture result carries its streamUpdate tag. */
public class StreamUpdateListener {
    private final AtomicBoolean done;
    private final Completer completer;

    public StreamUpdateListener(AtomicBoolean done, Completer completer, CaptureRequestCoordinator coordinator) {
        this.done = done;
        this.completer = completer;
    }

    public void onCaptureResult(Map<String, Integer> tags) {
        Integer tag = tags.get("androidx.camera.video.VideoCapture.streamUpdate");
        // Results without the tag, or with another completer's hash, are ignored; a match sets the
        // completer's value to null.
        if (!done.get() && tag != null && tag == completer.hashCode()) {
            completer.set(null);
        }
    }
}
