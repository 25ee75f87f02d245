package callback;

/** Receives the reply of a channel send. */
public interface PigeonCallback {
    void handleMessage(Object reply);
}
