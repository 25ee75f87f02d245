package app.dispatch;

import app.media.RecordingSession;

import java.util.concurrent.Executor;

/** Delivers capture results to the session on the app-callback executor. */
public class CaptureProcessor {
    public Executor executor;
    public RecordingSession session;
}
