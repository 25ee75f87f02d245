package core;

/** A camera image. */
public interface ImageProxy {
}
