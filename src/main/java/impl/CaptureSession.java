/*
 * Relays each capture result's tag map to every registered StreamUpdateListener in registration
 * order, on the caller's thread.
 */
package impl;

import app.media.StreamUpdateListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A capture session; each capture result's tags go to its listeners. */
public class CaptureSession {
    public Object state = new CaptureSessionState();
    /**
     * Copy-on-write: a listener added or removed during a dispatch does not change the iteration
     * already running.
     */
    public final List<StreamUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(StreamUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StreamUpdateListener listener) {
        listeners.remove(listener);
    }

    public void onCaptureResult(Map<String, Integer> tags) {
        for (StreamUpdateListener listener : listeners) {
            listener.onCaptureResult(tags);
        }
    }
}
