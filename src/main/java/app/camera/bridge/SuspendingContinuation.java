/*
 * A continuation that records the value it is resumed with and then re-enters
 * CoroutineIntrinsics.runSuspend with itself as the continuation.
 */
package app.camera.bridge;

import app.intrinsics.CoroutineIntrinsics;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label and keeps its lower bits unchanged.
        this.label |= 0x80000000;
        return CoroutineIntrinsics.runSuspend(
                null, 0L, this);
    }

    public SuspendingContinuation(Continuation continuation) {
        super(continuation);
    }
}
