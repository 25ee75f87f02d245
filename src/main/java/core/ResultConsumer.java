package core;

/** Takes the frame info. */
public interface ResultConsumer {
    void setListener(FrameInfo frameInfo);
}
