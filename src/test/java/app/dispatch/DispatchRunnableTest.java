/*
 * Exercises DispatchRunnable, whose run performs the action chosen by its kind on a target with
 * one argument. Each test calls the static run helper and records effects in got, or in posted,
 * which serves as an executor that stores runnables without running them, so a test can inspect
 * what a kind re-dispatched. Helpers build requests, live data, print jobs and surface requests.
 * GL-bound sessions use the main-looper RenderContext, so their posted work needs
 * ShadowLooper.idleMainLooper.
 */
package app.dispatch;

import static java.util.Arrays.asList;
import static android.print.PrintJobInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.graphics.*;
import android.hardware.camera2.CameraCaptureSession;
import android.os.*;
import android.print.*;
import android.util.Size;
import android.view.Surface;
import androidx.lifecycle.z_2;
import app.camera.bridge.CameraCallbackBridge;
import app.camera.core.FrameInfo;
import app.completer.*;
import app.core.*;
import app.encoder.*;
import app.function.ValueConsumer;
import app.media.*;
import app.print.PrintJobHolder;
import app.processor.ProcessorSession;
import app.render.*;
import app.rendering.ProcessingFormat;
import app.result.*;
import app.scan.ScanListener;
import app.surface.*;
import app.tasks.RunnableTask;
import app.util.ReentrantGuard;
import core.FutureFactory;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicReference;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {
    final List<Object> got = new ArrayList<>();
    /**
     * Collects runnables handed to a request processor's executor without running them.
     */
    final List<Runnable> posted = new ArrayList<>();
    final RenderContext gl = new RenderContext(new Handler(Looper.getMainLooper()));

    static void run(Object target, Object arg, int kind) { new DispatchRunnable(target, arg, kind).run(); }

    static CaptureProcessor proc(RecordingSession s) { var p = new CaptureProcessor(); p.session = s; return p; }

    static StateValue value(Object v) { var s = new StateValue(); s.value = v; return s; }

    /**
     * Passing null leaves the live data empty instead of holding a StateValue with a null value;
     * kinds 10 and 11 treat these two cases differently.
     */
    static LiveState live(Object v) {
        var s = new LiveState();
        s.liveData = new z_2();
        ((z_2) s.liveData).value = v == null ? null : value(v);
        return s;
    }

    ProcessingRequest request(boolean captured) {
        var r = new ProcessingRequest(); r.state = new RequestState();
        // Whether the capture future is already complete decides whether kind 0 proceeds; an
        // incomplete one makes it throw, as the errors test shows.
        r.state.imageCapturedFuture = captured ? CompletableFuture.completedFuture(0) : new CompletableFuture<>();
        r.state.processor = proc(null); r.state.processor.executor = posted::add;
        return r;
    }

    static PrintJobHolder print(PrintResultListener l, int state) {
        var h = new PrintJobHolder(); var info = new PrintJobInfo(); info.setState(state); h.listener = l;
        // State 0 gives no print job at all; any other state gets a real PrintJob with a null
        // manager, built through reflection because its constructor is not public.
        h.printJob = state == 0 ? null : ReflectionHelpers.callConstructor(PrintJob.class, from(PrintJobInfo.class, info), from(PrintManager.class, null));
        return h;
    }

    static SurfaceRequest sreq(boolean secondary) {
        var r = new SurfaceRequest(); r.resolution = new Size(64, 48); r.isSecondary = secondary;
        return r;
    }

    /**
     * A texture counts as listening once it has a frame-available handler, which is read by
     * reflection.
     */
    static boolean listens(SurfaceTexture t) { return ReflectionHelpers.getField(t, "mOnFrameAvailableHandler") != null; }

    @Test
    public void requestsAndSession() {
        var e = new CameraError();
        var r = request(true);
        // An aborted request does nothing; the live one completes completeFuture and posts one
        // kind 2 runnable that carries the processor and the error.
        r.state.aborted = true; run(r, e, 0);
        r.state.aborted = false; run(r, e, 0);
        var d = (DispatchRunnable) posted.get(0);
        assertEquals(asList(1, true, 2, r.state.processor, e), asList(posted.size(), r.state.completeFuture.isDone(), d.kind, d.target, d.argument));
        var q = new RequestQueue(); q.activeRequests.add(r.state);
        // Kind 1 removes the request state from the queue's active set.
        run(q, r.state, 1);
        assertTrue(q.activeRequests.isEmpty());
        var c = new Completer(); var f = new CompleterImpl(c);
        var s = new RecordingSession(null, c, null, null);
        // Kind 2 fails the session's completer with the error.
        run(proc(s), e, 2);
        assertSame(e, assertThrows(ExecutionException.class, f::get).getCause());
        s.outputFile = new File("/a.mp4"); s.scanListener = (ScanListener) (path, uri) -> { };
        // Kind 3 scans the output file, so its path reaches the media scanner.
        run(proc(s), new MediaItem(), 3);
        assertEquals(Set.of("/a.mp4"), ShadowMediaScannerConnection.getSavedPaths());
    }

    @Test
    public void scopesObserversGroup() {
        var o = new DispatchOwner(); var b = new ScopeKey("b");
        o.dispatcher.entries.putAll(Map.of(new ScopeKey("a"), 1, new ScopeKey("a"), 2, b, 3));
        // Both 'a' entries are removed while b stays, even though the set holds a separate
        // ScopeKey instance.
        run(o, Set.of(new ScopeKey("a")), 4);
        assertEquals(Set.of(b), o.dispatcher.entries.keySet());
        var data = new z_2(); ObservableHost host = () -> data;
        StateObserver ob = new StateObserver() { };
        // Kind 6 adds the observer to the host's live data; kind 5 removes it again through the
        // owner.
        run(host, ob, 6);
        assertEquals(Set.of(ob), data.observers);
        run((ObservableOwner) () -> host, ob, 5);
        assertTrue(data.observers.isEmpty());
        var g = new SessionGroup(); ObservableOwner x = () -> host, y = () -> host;
        g.owners.addAll(asList(x, y));
        // Kind 7 removes one owner per call and settles the release future only when the last
        // owner goes, then clears both the completer and the future fields.
        Future<?> f = g.releaseFuture = FutureFactory.create(c -> g.releaseCompleter = c);
        run(g, x, 7); assertFalse(f.isDone());
        run(g, y, 7);
        assertEquals(asList(true, null, null), asList(f.isDone(), g.releaseCompleter, g.releaseFuture));
    }

    @Test
    public void valuesOut() throws Exception {
        ValueCallback cb = new ValueCallback() {
            public void onNewValue(Object v) { got.add(v); }
            public void onError(Throwable t) { }
        };
        var h = new FutureHolder(); h.result = value(8);
        // Kind 8 passes the held result's value, 8, to the callback.
        run(h, cb, 8);
        // Kind 10 on empty live data delivers nothing, so got continues 8, 10.
        run(live(null), cb, 10);
        run(live(10), cb, 10);
        // Kind 12 takes the callback from the entry's key and delivers the value.
        run(Map.entry(cb, 0), value(12), 12);
        // Kind 11 settles the completer with the live value, here 11.
        got.add(FutureFactory.create(c -> { run(live(11), c, 11); return 0; }).get());
        int active = DeferrableSurface.activeSurfaceCount.get();
        // Kind 9 on a surface whose future is already done leaves the active surface count
        // unchanged, so the difference is 0.
        run(new DeferrableSurface(CompletableFuture.completedFuture(0)), "", 9);
        got.add(DeferrableSurface.activeSurfaceCount.get() - active);
        assertEquals(asList(8, 10, 12, 11, 0), got);
    }

    @Test
    public void printJobs() {
        PrintResultListener l = (h, ok, msg) -> got.add(ok + " " + msg);
        // A completed job reports success with no message, a cancelled one reports failure with no
        // message, and a missing job reports 'Unable to print'; each case sets the polling flag to
        // false.
        for (int state : new int[] {STATE_COMPLETED, STATE_CANCELED, 0}) {
            boolean[] polling = {true};
            run(print(l, state), polling, 13);
            got.add(polling[0]);
        }
        // Kind 14 reports true together with the exception's message.
        run(print(l, STATE_COMPLETED), new Exception("x"), 14);
        assertEquals(asList("true null", false, "false null", false, "false Unable to print", false, "true x"), got);
    }

    @Test
    public void forwarding() {
        var latch = new CountDownLatch(2);
        // Kind 15 runs the task and counts the latch down even when the task throws, so the two
        // calls bring the count to 0.
        run((RunnableTask) () -> got.add(15), latch, 15);
        assertThrows(ArithmeticException.class, () -> run((RunnableTask) () -> got.add(1 / 0), latch, 15));
        var e = new ResultEvent(); var v = new ResultValue();
        // Kinds 16, 20 and 22 each forward their argument unchanged.
        run((ValueConsumer) got::add, e, 16);
        run((FontResultCallback) got::add, Typeface.DEFAULT, 20);
        run((ResultApplier) got::add, v, 22);
        got.add(latch.getCount());
        assertEquals(asList(15, e, Typeface.DEFAULT, v, 0L), got);
    }

    @Test
    public void tika() throws Exception {
        // Needs a cat executable on the host; kind 17 feeds the stream to the process input, and
        // kind 19 copies the process output into out.
        var p = new ProcessBuilder("cat").start();
        run(p, new ByteArrayInputStream("fed".getBytes()), 17);
        var out = new ByteArrayOutputStream(); run(p.getInputStream(), out, 19);
        // Kind 18 stores the counter's total, 3 for three items.
        var a = new AsyncProcessor(); run(a, new TotalCounter(List.of(1, 2, 3)), 18);
        assertEquals(asList("fed", 3L), asList(out.toString(), a.totalCount));
    }

    @Test
    public void abortReleaseGuard() {
        var b = new CameraCallbackBridge();
        b.captureCallback = new CameraCaptureSession.CaptureCallback() {
            public void onCaptureSequenceAborted(CameraCaptureSession s, int id) { got.add(id); }
        };
        // Kind 21 reports an aborted capture sequence with id -1.
        run(b, null, 21);
        var t = new SurfaceTexture(1) { public void release() { got.add(23); } };
        // Kind 23 releases the texture and the surface, so the surface is no longer valid
        // afterwards.
        var s = new Surface(t); run(s, t, 23);
        // Kind 24 runs the runnable while running holds true, and running is null once the call
        // returns.
        var g = new ReentrantGuard(); run(g, (Runnable) () -> got.add(g.running.get()), 24);
        got.addAll(asList(s.isValid(), g.running.get()));
        assertEquals(asList(-1, 23, true, false, null), got);
    }

    @Test
    public void encoder() {
        // Marks the session as initialized on the current thread, so its GL-thread checks are met
        // without a separate GL thread.
        var s = new EncoderSession(gl); s.state.initialized = true; s.state.glThread = Thread.currentThread();
        // Kind 25 queues the params as pending snapshot params.
        var p = new EncoderParams(90, 0, null); s.submit(new DispatchRunnable(s, p, 25), null);
        var out = new Surface(new SurfaceTexture(2));
        SurfaceSource src = (executor, listener) -> { got.add(listener); return out; };
        // Kind 26 asks the source for a surface, passing an EncoderCallback, and stores the result
        // as an output keyed by the source.
        run(s, src, 26);
        var r = sreq(false);
        r.capabilities = new SurfaceCapabilities(); r.capabilities.yuv = true;
        // Kind 27 creates an input surface for the request, counted in inputSurfaceCount, whose
        // texture listens for frames; a yuv frame then sets the format to YUV.
        run(s, r, 27);
        var t = Shadows.shadowOf(r.surface).getSurfaceTexture();
        r.updateFrameInfo(new FrameInfo(true));
        ShadowLooper.idleMainLooper();
        assertEquals(asList(p, Set.of(out), out, true, 1, true, ProcessingFormat.YUV), asList(s.pendingParams.iterator().next(),
                s.state.outputs, s.outputSurfaces.get(src), got.get(0) instanceof EncoderCallback, s.inputSurfaceCount, listens(t), s.state.format));
        // Releasing the request drops the count to 0, invalidates its surface and removes the
        // frame listener.
        r.release(); ShadowLooper.idleMainLooper();
        assertEquals(asList(0, false, false), asList(s.inputSurfaceCount, r.surface.isValid(), listens(t)));
        // Kind 28 hands the consumer a ResultWrapper that carries the source.
        run(src, new AtomicReference<ValueConsumer>(got::add), 28);
        assertSame(src, ((ResultWrapper) got.get(1)).source);
    }

    @Test
    public void processor() {
        var s = new ProcessorSession(gl); s.config.initialized = true; s.config.glThread = Thread.currentThread();
        // Kinds 29 and -1 each add an input surface, giving a count of 2; afterwards only the
        // primary texture has a frame listener.
        run(s, sreq(false), 29);
        run(s, sreq(true), -1);
        assertEquals(asList(2, true, false), asList(s.inputSurfaceCount, listens(s.primaryTexture), listens(s.secondaryTexture)));
    }

    @Test
    public void errors() {
        // Kind 0 with an incomplete capture future throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> run(request(false), null, 0));
        // Kind 2 on a processor without a session fails with this message.
        assertEquals("One and only one callback is allowed.",
                assertThrows(IllegalStateException.class, () -> run(proc(null), null, 2)).getMessage());
        var d = new DeferrableSurface(CompletableFuture.failedFuture(new Exception()));
        // Kind 9 on a surface whose future failed throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> run(d, "", 9));
        // Kind 11 on empty live data fails the completer with the 'not yet initialized' message.
        Future<?> f = FutureFactory.create(c -> { run(live(null), c, 11); return 0; });
        assertEquals("Observable has not yet been initialized with a value.",
                assertThrows(ExecutionException.class, f::get).getCause().getMessage());
    }
}
