package app.media;

import app.completer.Completer;

/** Kind 20: fails a snapshot's completer when its work could not be queued. */
public class DispatchTask implements Runnable {
    private final Object target;

    public DispatchTask(Object target, int kind) {
        this.target = target;
    }

    @Override
    public void run() {
        ((Completer) target).setException(new Exception("snapshot could not be queued"));
    }
}
