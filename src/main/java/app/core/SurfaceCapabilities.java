package app.core;

/** What a surface request can take. */
public class SurfaceCapabilities {
    public boolean yuv;

    public boolean supportsYuv() {
        return yuv;
    }
}
