/*
 * Checks SuspendingContinuation through CoroutineIntrinsics.runSuspend. start runs a block that
 * only captures its continuation, so the call returns COROUTINE_SUSPENDED and the test resumes
 * frame by hand. The outer continuation records each result in done, which shows that a success
 * value passes through unchanged, that label advances to 1, and that a failure reaches the caller
 * as the same Throwable.
 */
package app.camera.bridge;

import static org.junit.Assert.*;

import app.intrinsics.CoroutineIntrinsics;
import java.util.*;
import java.util.function.Consumer;
import kotlin.*;
import kotlin.coroutines.*;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import org.junit.Test;

public class SuspendingContinuationTest {
    final List<Object> done = new ArrayList<>();
    Continuation<Object> frame;

    Object start() {
        return CoroutineIntrinsics.runSuspend((Consumer<Continuation<Object>>) c -> frame = c, 0L, new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object r) { done.add(r); }
        });
    }

    @Test
    public void resumeReturnsTheResult() {
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), start());
        frame.resumeWith("picture");
        assertEquals(List.of("picture"), done);
        assertEquals(1, ((SuspendingContinuation) frame).label);
    }

    @Test
    public void resumeWithFailureFailsCaller() {
        Throwable boom = new IllegalStateException();
        start();
        frame.resumeWith(ResultKt.createFailure(boom));
        assertSame(boom, ((Result.Failure) done.get(0)).exception);
    }
}
