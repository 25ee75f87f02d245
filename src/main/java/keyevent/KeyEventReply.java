package keyevent;

/** Tells the key-event dispatcher whether the event was handled. */
public interface KeyEventReply {
    void reply(boolean handled);
}
