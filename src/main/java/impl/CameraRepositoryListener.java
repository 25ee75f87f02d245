package impl;

import core.ImageProxy;

/** An image reader; gives the newest image, null when none, or throws IllegalStateException. */
public interface CameraRepositoryListener {
    ImageProxy acquireLatestImage();
}
