package app.intrinsics;

import app.camera.bridge.SuspendingContinuation;

import java.util.function.Consumer;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Suspend functions in state-machine form. */
public final class CoroutineIntrinsics {
    /** suspend fun runSuspend(register, unused): hands its frame to register, suspends, returns what it is resumed with. */
    public static Object runSuspend(Object register, long unused, Continuation<Object> completion) {
        SuspendingContinuation frame;
        if (completion instanceof SuspendingContinuation resumed && (resumed.label & Integer.MIN_VALUE) != 0) {
            frame = resumed;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SuspendingContinuation(completion);
        }
        if (frame.label == 0) {
            frame.label = 1;
            ((Consumer<Object>) register).accept(frame);
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        ResultKt.throwOnFailure(frame.result);
        return frame.result;
    }
}
