/*
 * Checks two kinds of ContextCallbackAdapter under Robolectric. Kind 0 finishes a
 * CompletableDeferred from a parent job's outcome: a Throwable input ends the deferred with that
 * throwable, and a null input passes the job's value through a doubling transform. Kind 1 reports
 * the camera and audio permission grants to a CameraStateSink as one map.
 */
package app.camera.bridge;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import app.camera.core.CameraStateSink;
import app.coroutines.CoroutineScope;
import app.functions.ResultTransform;
import app.results.ResultDispatcher;
import java.util.*;
import java.util.concurrent.CancellationException;
import kotlin.Unit;
import kotlinx.coroutines.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ContextCallbackAdapterTest {
    final CoroutineScope parent = new CoroutineScope();
    CompletableDeferred<Object> out;

    Object finish(Object parentJob, Object input) {
        out = CompletableDeferredKt.CompletableDeferred((Job) null);
        return new ContextCallbackAdapter(parentJob, out, (ResultTransform) v -> (Integer) v * 2, 0).transform(input);
    }

    @Test
    public void finishedJobCompletesDeferred() {
        parent.deferred.complete(21);
        // With the parent holding 21 and a null input, the adapter returns Unit and completes out
        // with 21 * 2 = 42.
        assertSame(Unit.INSTANCE, finish(parent, null));
        assertEquals(42, out.getCompleted());
    }

    @Test
    public void failedOrCancelledJobEndsDeferred() {
        for (Throwable t : new Throwable[] {new RuntimeException(), new CancellationException()}) {
            finish(parent, t);
            // The deferred ends with the exact throwable passed in, and this holds for a
            // CancellationException too.
            assertSame(t, out.getCompletionExceptionOrNull());
        }
        assertThrows(NullPointerException.class, () -> finish(null, null));
        assertThrows(ClassCastException.class, () -> finish(parent, "x"));
    }

    @Test
    public void permissionsReachSink() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(CAMERA);
        List<Object> got = new ArrayList<>();
        ContextCallbackAdapter a = new ContextCallbackAdapter(new ResultDispatcher(), (CameraStateSink) got::add, app, 1);
        assertNull(a.transform(null));
        assertThrows(ClassCastException.class, () -> a.transform(Unit.INSTANCE));
        // Only CAMERA was granted, so exactly one map arrives, and the rejected Unit input added
        // nothing to the sink.
        assertEquals(List.of(Map.of(CAMERA, true, RECORD_AUDIO, false)), got);
    }
}
