package app.camera.core;

/** Receives the frame info of a surface request. */
public interface ResultConsumer {
    void onFrameInfo(FrameInfo info);
}
