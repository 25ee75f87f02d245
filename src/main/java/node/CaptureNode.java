/*
 * Forwards each image to imageOut and each RequestFailure to errorOut, both consumers fixed at
 * construction; each call runs its consumer synchronously on the calling thread, so an exception
 * it throws reaches the caller.
 */
package node;

import capture.RequestFailure;

import core.ImageProxy;

import java.util.function.Consumer;

/** Sends captured images, or failures by request id, to its outputs. */
public class CaptureNode {
    public Object currentRequest;
    public final Consumer<ImageProxy> imageOut;
    public final Consumer<RequestFailure> errorOut;

    public CaptureNode(Consumer<ImageProxy> imageOut, Consumer<RequestFailure> errorOut) {
        this.imageOut = imageOut;
        this.errorOut = errorOut;
    }

    public void processImage(ImageProxy image) {
        imageOut.accept(image);
    }

    public void deliverError(RequestFailure failure) {
        errorOut.accept(failure);
    }
}
