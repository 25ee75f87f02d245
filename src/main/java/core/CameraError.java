package core;

/** A camera failure with a code (2: capture failed). */
public class CameraError extends Exception {
    public final int code;

    public CameraError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
