package messaging;

/** Sends a reply back over the channel. */
public interface ReplyCallback {
    void reply(Object reply);
}
