package app.core;

/** A camera failure reported to the app. */
public class CameraError extends Exception {
}
