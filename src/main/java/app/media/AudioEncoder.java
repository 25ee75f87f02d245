package app.media;

import app.executors.ExecutorHolder;
import app.signals.CancellationSignal;

/** An audio encoder: its executor, cancellation signal, tracked session and active callback. */
public class AudioEncoder {
    public ExecutorHolder executorHolder;
    public CancellationSignal cancellationSignal;
    public final Sessions sessionHolder = new Sessions();
    public EncoderCallback callback;

    /** Tracks the engine's recording session. */
    public static class Sessions {
        public RecordingSession session;

        public void track(RecordingSession session, CancellationSignal signal) {
            this.session = session;
        }
    }
}
