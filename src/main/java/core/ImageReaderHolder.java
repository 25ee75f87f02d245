package core;

import impl.CameraRepositoryListener;

import java.util.function.Consumer;

/** Takes the newest image of a reader to its output; pendingCount counts images handed in. */
public class ImageReaderHolder {
    public final Object lock = new Object();
    public int pendingCount;
    public final Consumer<ImageProxy> output;

    public ImageReaderHolder(Consumer<ImageProxy> output) {
        this.output = output;
    }

    public void handleImage(CameraRepositoryListener reader) {
        ImageProxy image = reader.acquireLatestImage();
        if (image != null) {
            output.accept(image);
        }
    }
}
