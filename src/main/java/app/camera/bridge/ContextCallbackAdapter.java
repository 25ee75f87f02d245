/*
 * Implements ResultTransform for one of two callbacks, chosen by kind: kind 0 copies a finished
 * job's outcome into a CompletableDeferred, and any other kind passes a context's permissions to a
 * dispatcher for a camera-state callback. The three untyped fields are cast differently in each
 * branch, so a mismatch between kind and the constructor arguments throws a ClassCastException.
 */
package app.camera.bridge;

import android.content.Context;

import app.camera.core.CameraStateSink;

import kotlin.Unit;

import app.context.ContextPermissions;

import app.functions.ResultTransform;

import app.results.ResultDispatcher;

import kotlinx.coroutines.CompletableDeferred;
import app.coroutines.CoroutineScope;

import java.util.concurrent.CancellationException;

/** Adapter for context/callback-related interfaces. Kind-dispatched. */
public final class ContextCallbackAdapter implements ResultTransform {
    /**
     * For kind 0 the fields hold a CoroutineScope, a CompletableDeferred and a ResultTransform;
     * for any other kind they hold a ResultDispatcher, a CameraStateSink and a Context.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ContextCallbackAdapter(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object transform(Object input) {
        switch (kind) {
            case 0 -> {
                CoroutineScope parentJob = (CoroutineScope) first;
                CompletableDeferred deferred = (CompletableDeferred) second;
                ResultTransform block = (ResultTransform) third;
                Throwable cause = (Throwable) input;

                // Calling getClass on a null first throws NullPointerException before any
                // completion is attempted.
                parentJob.getClass();
                // A null cause is taken as normal completion. A CancellationException cancels the
                // deferred instead of failing it.
                if (cause != null) {
                    if (cause instanceof CancellationException) {
                        deferred.cancel((CancellationException) cause);
                    } else {
                        deferred.completeExceptionally(cause);
                    }
                } else {
                    // The deferred completes with the block applied to the scope's value.
                    deferred.complete(block.transform(parentJob.getValue()));
                }
                return Unit.INSTANCE;
            }
            default -> {
                ResultDispatcher dispatcher = (ResultDispatcher) first;
                CameraStateSink callback = (CameraStateSink) second;
                Context context = (Context) third;

                Void result = (Void) input;

                dispatcher.dispatch(
                        callback, ContextPermissions.getPermissions(context));
                // A Void can only hold null, so this branch returns null.
                return result;
            }
        }
    }
}
