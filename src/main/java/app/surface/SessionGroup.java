package app.surface;

import concurrent.Completer;

import listenable.ListenableFuture;

import java.util.HashSet;
import java.util.Set;

/** Owners being released; the completer settles releaseFuture when the last one leaves. */
public class SessionGroup {
    public final Object lock = new Object();
    public final Set<ObservableOwner> owners = new HashSet<>();
    public Completer releaseCompleter;
    public ListenableFuture releaseFuture;
}
