/*
 * Covers PipelineCallbackAdapter, which like DispatchingCallback picks its behaviour from an int
 * kind given with two objects. All tests share one EncoderSession whose RenderContext posts to the
 * main looper, so GL work runs only when a test idles the looper. attach makes a new Completer and
 * its CompleterImpl future, then calls attachCompleter, so a test can check the returned tag and
 * then settle or inspect future. snap wires a PipelineHolder behind a session holder so apply can
 * drive picture capture.
 */
package app.camera.bridge;

import static app.rendering.ProcessingFormat.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.graphics.SurfaceTexture;
import android.os.*;
import android.view.Surface;
import app.camera.capture.*;
import app.camera.core.*;
import app.completer.*;
import app.core.*;
import app.coroutines.CoroutineScope;
import app.encoder.*;
import app.executors.ExecutorHolder;
import app.flags.CaptureFlag;
import app.media.*;
import app.pipeline.PipelineHolder;
import app.render.RenderContext;
import app.signals.CancellationSignal;
import app.tasks.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PipelineCallbackAdapterTest {
    final List<Object> got = new ArrayList<>();
    /**
     * Bound to the main looper, so anything it posts waits for idleMainLooper.
     */
    final EncoderSession session = new EncoderSession(new RenderContext(new Handler(Looper.getMainLooper())));
    final CoroutineScope job = new CoroutineScope();
    final CaptureRequestHolder req = new CaptureRequestHolder();
    final SurfaceRequest r = new SurfaceRequest();
    Completer c;
    CompleterImpl future;

    {
        r.capabilities = new SurfaceCapabilities();
    }

    /**
     * Reassigns c and future on every call, so a test that attaches twice only inspects the second
     * pair.
     */
    Object attach(Object first, Object second, int kind) {
        future = new CompleterImpl(c = new Completer());
        return new PipelineCallbackAdapter(first, second, kind).attachCompleter(c);
    }

    Future<Object> snap(EncoderSession s, CaptureRequestHolder... q) {
        var p = new PipelineHolder();
        var h = new CaptureSessionHolder();
        h.callback = new DispatchingCallback(p, 0);
        if (s != null) (p.recordingSession = new RecordingSession(null, null, null, null)).encoderSession = s;
        // The requests are copied into a mutable list that apply reads; with no requests given,
        // apply throws IndexOutOfBoundsException.
        return new PipelineCallbackAdapter(h, new ArrayList<>(List.of(q)), 0).apply(null);
    }

    static String failure(Future<Object> f) {
        return assertThrows(ExecutionException.class, f::get).getCause().getMessage();
    }

    /**
     * Clears outputs and the refresh flag, sends one frame info, then returns the flag, the chosen
     * format and the outputs that this frame refreshed.
     */
    List<?> frame(boolean yuv) {
        var s = session.state;
        s.outputs.clear();
        ((AtomicBoolean) s.surface).set(false);
        r.updateFrameInfo(new FrameInfo(yuv));
        return List.of(s.surface.toString(), s.format, s.outputs);
    }

    @Test
    public void releaseClearsFlagBeforeHandler() {
        var flag = new CaptureFlag();
        flag.value = true;
        TaskResult res = new TaskResult() {};
        // The handler must see flag.value already cleared, otherwise it would record 'set' instead
        // of the result.
        new PipelineCallbackAdapter(flag, (TaskCompletionHandler) x -> got.add(flag.value ? "set" : x), 0).releaseAndNotify(res);
        assertEquals(List.of(res), got);
    }

    @Test
    public void frameInfoPicksFormatAndRefreshesOnChange() {
        session.state.surface = new AtomicBoolean();
        Surface out = new Surface(new SurfaceTexture(1));
        session.state.target = out;
        // Kind 5 on the session and request is registered as the request's cancellation listener
        // with a direct executor, so it reacts to frame-info updates synchronously.
        r.addCancellationListener(Runnable::run, new PipelineCallbackAdapter(session, r, 5));
        // Without yuv capability the format stays DEFAULT. Once yuv is supported, a yuv frame
        // switches to YUV and adds the target to outputs. An unchanged repeat leaves outputs
        // empty, and switching back to DEFAULT refreshes again, so outputs fill only when the
        // format changes.
        assertEquals(List.of("true", DEFAULT, Set.of()), frame(true));
        r.capabilities.yuv = true;
        assertEquals(List.of("true", YUV, Set.of(out)), frame(true));
        assertEquals(List.of("true", YUV, Set.of()), frame(true));
        assertEquals(List.of("true", DEFAULT, Set.of(out)), frame(false));
    }

    @Test
    public void listenersRegisteredWithEntry() {
        var output = new SurfaceOutput() {};
        var step = new EncoderStep(null, null, 1);
        // Both kinds pass their first object to the entry, so got records the output and then the
        // step.
        new PipelineCallbackAdapter(output, (CameraRepositoryEntry) got::add, 2).addListener(null);
        new PipelineCallbackAdapter(step, (CameraRepositoryEntry) got::add, 0).addListener(null);
        assertEquals(List.of(output, step), got);
    }

    @Test
    public void takePictureQueuesParamsAndSettles() throws Exception {
        // The request's rotation of 90 reaches the queued params, and quality is fixed at 100.
        req.options.put(CaptureRequestHolder.ROTATION_KEY, 90);
        var f = snap(session, req);
        // The snapshot params are queued by work posted to the main looper.
        idleMainLooper();
        var p = session.pendingParams.iterator().next();
        assertEquals(List.of(100, 90, "DefaultSurfaceProcessor#snapshot", false), List.of(p.quality, p.rotation, p.completer.tag, f.isDone()));
        p.completer.set("jpeg");
        assertEquals("jpeg", f.get());
    }

    @Test
    public void deferredJobSettlesCompleter() throws Exception {
        // Kind 0 returns the second object as the tag and completes the future with the deferred's
        // value.
        assertEquals("job", attach(job, "job", 0));
        job.deferred.complete(7);
        assertEquals(7, future.get());
    }

    @Test
    public void audioEncodingStartsAndIsTracked() throws Exception {
        var e = new AudioEncoder();
        (e.executorHolder = new ExecutorHolder()).executor = Runnable::run;
        e.cancellationSignal = new CancellationSignal();
        // Kind 1 starts audio encoding through the direct executor, stores the completer in the
        // session holder, and resolves it from the encoder's callback.
        assertEquals("audioEncodingFuture", attach(e, new EncoderConfig(), 1));
        assertSame(c, e.sessionHolder.session.completer);
        e.callback.accept("done");
        assertEquals("done", future.get());
    }

    @Test
    public void completerKeptForSurfaceRecreation() {
        var ref = new AtomicReference<>();
        // Kind 3 tags with the request's hash code and leaves the completer in the reference for
        // later surface recreation.
        assertEquals("SurfaceRequest-surface-recreation(" + r.hashCode() + ")", attach(r, ref, 3));
        assertSame(c, ref.get());
    }

    @Test
    public void errorBranches() throws Exception {
        // A Thread placed in config makes onFrameInfo throw IllegalStateException.
        session.state.config = new Thread();
        assertThrows(IllegalStateException.class, () -> new PipelineCallbackAdapter(session, r, 5).onFrameInfo(new FrameInfo(false)));
        assertEquals("Failed to take picture: pipeline is not ready.", failure(snap(null, req)));
        var gl = new HandlerThread("gl");
        gl.start();
        // Posting to a handler whose thread has quit fails, so queuing the snapshot reports
        // 'snapshot could not be queued'.
        var dead = new EncoderSession(new RenderContext(new Handler(gl.getLooper())));
        gl.quit();
        assertEquals("snapshot could not be queued", failure(snap(dead, req)));
        assertThrows(IndexOutOfBoundsException.class, () -> snap(session));
        attach(job, "job", 0);
        job.deferred.completeExceptionally(new RuntimeException("boom"));
        // A failed deferred passes its message through to the future; cancelling the deferred
        // below cancels the future.
        assertEquals("boom", failure(future));
        var other = new CoroutineScope();
        attach(other, "job", 0);
        other.deferred.cancel(null);
        assertTrue(future.isCancelled());
    }
}
