package app.media;

/** A capture session's configuration. */
public class CaptureSessionConfig {
}
