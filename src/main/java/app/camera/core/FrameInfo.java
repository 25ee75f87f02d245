package app.camera.core;

/** Describes a frame; yuv tells that it asks for YUV processing. */
public class FrameInfo {
    public boolean yuv;

    public FrameInfo(boolean yuv) {
        this.yuv = yuv;
    }
}
