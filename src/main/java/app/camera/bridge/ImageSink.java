/*
 * Holds one consumer, fixed at construction, to which each delivered ImageProxy is handed.
 */
package app.camera.bridge;

import core.ImageProxy;

import java.util.function.Consumer;

/** Where images go. */
public class ImageSink {
    public final Consumer<ImageProxy> output;

    public ImageSink(Consumer<ImageProxy> output) {
        this.output = output;
    }
}
