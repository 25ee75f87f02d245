package app.camera.bridge;

/** Sends a method call's outcome back to its caller. */
public interface ChannelResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
