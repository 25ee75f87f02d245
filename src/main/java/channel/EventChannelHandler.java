package channel;

import messaging.ReplyCallback;

/** Handles an incoming channel message and answers it. */
public interface EventChannelHandler {
    void reply(Object message, ReplyCallback reply);
}
