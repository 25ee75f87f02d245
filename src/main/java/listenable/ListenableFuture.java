package listenable;

import concurrent.CompletionListeners;

import java.util.concurrent.Future;

/** A future whose listeners run on their executor once it is done. */
public interface ListenableFuture extends CompletionListeners, Future<Object> {
}
