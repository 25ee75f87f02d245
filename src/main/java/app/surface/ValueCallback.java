package app.surface;

/** Receives a value or a failure. */
public interface ValueCallback {
    void onNewValue(Object value);

    void onError(Throwable t);
}
