package app.concurrent;

/** A listenable future of this package's API. */
public interface ListenableFuture extends listenable.ListenableFuture {
}
