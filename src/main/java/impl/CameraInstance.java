package impl;

import app.surface.ObservableHost;
import app.surface.ObservableOwner;

import listenable.ListenableFuture;
import listenable.SettableFuture;

/** A camera; release() gives the future that is settled once the camera has closed. */
public class CameraInstance implements ObservableOwner {
    public ObservableHost host;
    public final SettableFuture closed = new SettableFuture();

    @Override
    public ObservableHost getHost() {
        return host;
    }

    public ListenableFuture release() {
        return closed;
    }
}
