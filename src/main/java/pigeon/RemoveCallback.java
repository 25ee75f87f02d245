package pigeon;

/** Names the handler a removal came through. */
public class RemoveCallback {
    public final InstanceManagerHandler handler;

    public RemoveCallback(InstanceManagerHandler handler) {
        this.handler = handler;
    }
}
