package media;

import core.FrameInfo;

/** Holds the latest frame info. */
public class ListenerHolder {
    public FrameInfo listener;
}
