package core;

/** Information about a frame. */
public interface FrameInfo {
}
