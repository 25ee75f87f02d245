/*
 * Exercises DispatchingCallback, whose behaviour is chosen by the int kind passed with its target:
 * image delivery, platform-channel replies, futures built by FutureFactory, and a share flow. Most
 * tests build a callback with dc or fut, drive one method, and record effects into out, so the
 * call order within a test fixes the order of the expected list. fut lets the callback resolve a
 * new future, and tag reads that future's label so tests can compare the tag each kind gives.
 * Tests that wait on work finishing elsewhere poll with await instead of blocking. The share tests
 * clear FileProvider's root cache before each start so the paths match the current test's
 * directories.
 */
package app.camera.bridge;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import androidx.lifecycle.z_2;
import app.media.CaptureSessionConfig;
import app.surface.StateValue;
import android.content.Intent;
import android.net.Uri;
import capture.*;
import channel.FlutterEngine;
import com.boutikasy.boutikasy.MainActivity;
import com.boutikasy.boutikasy.ShareExample;
import java.io.File;
import java.nio.file.Files;
import concurrent.Completer;
import core.*;
import coroutines.CoroutineJob;
import flash.ScreenFlashWrapper;
import impl.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import keyevent.KeyEventReply;
import kotlin.LazyKt;
import kotlinx.coroutines.*;
import listenable.*;
import lookup.LongResultFunction;
import media.*;
import node.CaptureNode;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.*;
import pigeon.*;
import result.*;
import value.ValueResponse;

@RunWith(RobolectricTestRunner.class)
public class DispatchingCallbackTest {
    /**
     * One shared ImageProxy so assertions can check identity: every image delivered to out must be
     * this same object.
     */
    final ImageProxy img = new ImageProxy() {};
    /**
     * Recording list that node() and ImageSink append to via out::add; each test asserts its exact
     * order and size, and JUnit gives each test a fresh instance.
     */
    final List<Object> out = new ArrayList<>();

    static DispatchingCallback dc(Object target, int kind) {
        return new DispatchingCallback(target, kind);
    }

    /**
     * The callback acts as the resolver for FutureFactory.create, so the returned future is
     * settled by whatever the kind does; tag casts it to SettableFuture.
     */
    static ListenableFuture fut(Object target, int kind) {
        return FutureFactory.create(dc(target, kind));
    }

    static Object tag(ListenableFuture f) {
        return ((SettableFuture) f).tag;
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, then asserts once more so a timeout
     * fails instead of passing silently.
     */
    static void await(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Unwraps a Result holding a Failure to its PigeonError; a success or another exception type
     * throws ClassCastException here.
     */
    static PigeonError err(Result r) {
        return (PigeonError) ((Failure) r.value).exception;
    }

    /**
     * Both consumers of the node append to out; a negative id leaves currentRequest null,
     * modelling a node with no request in flight.
     */
    CaptureNode node(int id) {
        CaptureNode n = new CaptureNode(out::add, out::add);
        n.currentRequest = id < 0 ? null : new RequestRecord(id);
        return n;
    }

    @Test
    public void imageAvailable() {
        ImageReaderHolder h = new ImageReaderHolder(out::add);
        dc(h, 5).onImageAvailable(() -> img);
        // pendingCount is recorded right after the holder's delivery, which puts 1 between the
        // first two images in the expected list.
        out.add(h.pendingCount);
        dc(node(7), 11).onImageAvailable(() -> img);
        dc(new ImageSink(out::add), 0).onImageAvailable(() -> img);
        // A null image adds nothing through ImageSink, which is why out ends with three images and
        // one count.
        dc(new ImageSink(out::add), 0).onImageAvailable(() -> null);
        assertEquals(asList(img, 1, img, img), out);
    }

    @Test
    public void imageErrors() {
        IllegalStateException ise = new IllegalStateException();
        // With kind 11 and a current request, a null image becomes a RequestFailure for id 7 with
        // error code 2, message 'Failed to acquire latest image' and no cause.
        dc(node(7), 11).onImageAvailable(() -> null);
        // A thrown IllegalStateException becomes the failure's cause, checked below by identity.
        dc(node(8), 11).onImageAvailable(() -> { throw ise; });
        // With no current request the null image produces nothing, and ImageSink absorbs the throw
        // on the next line, so out holds exactly two entries.
        dc(node(-1), 11).onImageAvailable(() -> null);
        dc(new ImageSink(out::add), 0).onImageAvailable(() -> { throw ise; });
        RequestFailure a = (RequestFailure) out.get(0), b = (RequestFailure) out.get(1);
        assertEquals("7 2 Failed to acquire latest image null 8 true 2", a.requestId + " " + a.error.code + " "
                + a.error.getMessage() + " " + a.error.getCause() + " " + b.requestId + " " + (b.error.getCause() == ise) + " " + out.size());
        // A null target is not guarded: dispatching to it throws NullPointerException.
        assertThrows(NullPointerException.class, () -> dc(null, 0).onImageAvailable(null));
    }

    @Test
    public void applyProvideSetListener() {
        // Kind 0 on a LongResultFunction forwards apply, so 41 becomes 42.
        assertEquals(42L, dc((LongResultFunction) v -> v + 1, 0).apply(41L));
        ValueResponse r = new ValueResponse() {};
        FrameInfo fi = new FrameInfo() {};
        ListenerHolder h = new ListenerHolder();
        dc(h, 0).setListener(fi);
        // provideValue ignores its argument and returns the target itself; setListener stores the
        // listener on the holder as given.
        assertTrue(dc(r, 0).provideValue(null) == r && h.listener == fi);
    }

    @Test
    public void keyEventReply() throws Exception {
        // Each message passes through a kind 17 callback wrapping a kind 3 callback around the
        // reply; only a JSON object with handled true gives true, while null and an object without
        // the key give false.
        for (Object m : asList(new JSONObject("{\"handled\":true}"), null, new JSONObject())) {
            dc(dc((KeyEventReply) out::add, 3), 17).handleMessage(m);
        }
        assertEquals(asList(true, false, false), out);
        // Of the three messages only one produces a log entry under this tag.
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size());
    }

    @Test
    public void failedRemovalLogged() {
        InstanceRegistrar r = new InstanceRegistrar();
        r.instanceId = 42;
        // Kind 21 handles removal replies: a list holding null, a three-element error list and a
        // non-list. This produces two log entries, and the second ends with the instance id 42.
        for (Object m : asList(asList((Object) null), asList("c", "m", "d"), "no list")) dc(r, 21).handleMessage(m);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar");
        assertTrue(logs.size() == 2 && logs.get(1).msg.endsWith("identifier: 42"));
    }

    @Test
    public void newInstanceReplies() {
        // Each kind pairs with the type name at the same index; the last pairing uses kind 0 for
        // CameraControl.
        int[] kinds = {23, 24, 25, 26, 27, 28, 0};
        String[] names = "AspectRatioStrategy Camera Camera2CameraControl Camera2CameraInfo CameraCharacteristics CameraCharacteristicsKey CameraControl".split(" ");
        for (int i = 0; i < 7; i++) {
            List<Result> got = new ArrayList<>();
            // Three replies per kind: an empty list succeeds with Unit, a three-element list
            // becomes a PigeonError with code, message and details in order, and a non-list
            // becomes a channel-error whose message names that type's pigeon_newInstance channel.
            for (Object m : asList(asList(), asList("c", "m", "d"), 1)) dc((NewInstanceCreator) got::add, kinds[i]).handleMessage(m);
            PigeonError e = err(got.get(1)), c = err(got.get(2));
            assertEquals(kotlin.Unit.INSTANCE + " c m d channel-error", got.get(0).value + " " + e.code + " " + e.message + " " + e.details + " " + c.code);
            assertTrue(c.message.endsWith("." + names[i] + ".pigeon_newInstance'."));
        }
    }

    @Test
    public void applyFlash() {
        ScreenFlashWrapper w = new ScreenFlashWrapper();
        // The pending listener must fire only on the first applyFlash; the second call finds none
        // and logs once instead.
        w.pendingListener = () -> out.add(1);
        dc(w, 16).applyFlash();
        dc(w, 16).applyFlash();
        assertEquals(asList(1), out);
        assertEquals(1, ShadowLog.getLogsForTag("ScreenFlashWrapper").size());
        // Kind 0 on the deferred wrapper completes it with Unit.
        CompletableDeferred d = CompletableDeferredKt.CompletableDeferred(null);
        dc(new coroutines.CompletableDeferred(d), 0).applyFlash();
        assertSame(kotlin.Unit.INSTANCE, d.getCompleted());
    }

    @Test
    public void jobEndSettlesFuture() throws Exception {
        // The three jobs finish in three ways: normal completion, cancellation and failure, each
        // mapped onto its own future.
        CompletableJob[] jobs = {JobKt.Job(null), JobKt.Job(null), JobKt.Job(null)};
        ListenableFuture[] f = new ListenableFuture[3];
        for (int i = 0; i < 3; i++) f[i] = fut(new CoroutineJob(jobs[i]), 0);
        Exception boom = new Exception();
        // The futures exist before the jobs end, so the conversion has to react to later
        // completion rather than only read the current state.
        jobs[0].complete();
        jobs[1].cancel(null);
        jobs[2].completeExceptionally(boom);
        // Normal completion yields null and cancellation cancels the future; on the next line the
        // failure reaches get as the cause of an ExecutionException.
        assertEquals("Job.asListenableFuture null true", tag(f[0]) + " " + f[0].get() + " " + f[1].isCancelled());
        assertSame(boom, assertThrows(ExecutionException.class, f[2]::get).getCause());
    }

    @Test
    public void streamUpdate() throws Exception {
        CaptureRequestCoordinator coord = new CaptureRequestCoordinator();
        // This constructor takes the config and the coordinator directly instead of a kind.
        ListenableFuture f = FutureFactory.create(new DispatchingCallback(new CaptureSessionConfig(), coord));
        String key = "androidx.camera.video.VideoCapture.streamUpdate";
        Map<String, Integer> ids = ((CaptureSessionState) coord.session.state).streamIds;
        // The tag joins the stream-update key with the hex id the session assigned it; for
        // example, id 255 would give key[0xff].
        assertEquals(key + "[0x" + Integer.toHexString(ids.get(key)) + "]", tag(f));
        assertFalse(f.isDone());
        // Reporting a capture result that contains the ids settles the future with null.
        coord.session.onCaptureResult(ids);
        assertNull(f.get(5, TimeUnit.SECONDS));
        // Listeners are removed after the future completes and may be removed elsewhere, hence
        // polling rather than a direct assert.
        await(coord.session.listeners::isEmpty);
    }

    @Test
    public void shutdown() throws Exception {
        CameraStateHolder st = new CameraStateHolder();
        st.pending.add(1);
        CameraRuntime rt = new CameraRuntime();
        rt.sessionScope = new CoroutineJob(JobKt.Job(null));
        rt.stateLazy = LazyKt.lazyOf(st);
        CameraRepository repo = rt.repository = new CameraRepository();
        rt.executor = Runnable::run;
        CameraInstance a = new CameraInstance(), b = new CameraInstance();
        repo.cameras.put(0, a);
        repo.cameras.put(1, b);
        // Kind 4 shuts the runtime down: it cancels the session scope, disables the controller,
        // clears pending, resets activeIndex to -1, empties the camera map and moves both cameras
        // into owners to await closing.
        ListenableFuture f = fut(rt, 4);
        assertEquals("CameraX shutdownInternal true false [] -1 {} 2", tag(f) + " " + rt.sessionScope.job.isCancelled() + " "
                + st.controller.enabled + " " + st.pending + " " + st.activeIndex + " " + repo.cameras + " " + repo.owners.size());
        // The future stays open until every camera's closed signal completes; after the first one,
        // one owner remains.
        a.closed.complete(null, null, false);
        await(() -> repo.owners.size() == 1);
        assertFalse(f.isDone());
        b.closed.complete(null, null, false);
        assertNull(f.get(5, TimeUnit.SECONDS));
        // A second shutdown still settles with null even though reading the state would throw an
        // AssertionError.
        rt.stateLazy = LazyKt.lazy(() -> { throw new AssertionError(); });
        assertNull(fut(rt, 4).get(5, TimeUnit.SECONDS));
    }

    @Test
    public void handOutAndStoreCompleter() throws Exception {
        AtomicReference<Completer> ref = new AtomicReference<>();
        // Kind 8 hands the completer out through the AtomicReference so the test can settle the
        // future; kind 12 keeps it on the repository as releaseCompleter.
        ListenableFuture f = fut(ref, 8);
        ref.get().set("v");
        CameraRepository repo = new CameraRepository();
        ListenableFuture g = fut(repo, 12);
        repo.releaseCompleter.set("w");
        assertEquals("mReleasedFuture v CameraRepository-deinit w", tag(f) + " " + f.get() + " " + tag(g) + " " + g.get());
    }

    @Test
    public void fetchOnMain() throws Exception {
        FetchRequest req = new FetchRequest();
        StateValue v = new StateValue();
        v.value = "now";
        req.liveData = new z_2();
        ((z_2) req.liveData).value = v;
        // Kind 1 posts a fetch to the main looper; until the looper runs, the future is not done
        // and its tag is the request followed by a fetch@ suffix.
        ListenableFuture f = fut(req, 1);
        assertTrue(((String) tag(f)).startsWith(req + " [fetch@") && !f.isDone());
        // Without idling Robolectric's main looper, the posted fetch never runs and get would
        // block.
        ShadowLooper.idleMainLooper();
        assertEquals("now", f.get());
    }

    @Test
    public void removeReplies() {
        InstanceManagerHandler h = new InstanceManagerHandler();
        // Removing id 5 empties the map, and the reply is a one-element list holding null.
        h.api.instanceManager.instances.put(5L, 1);
        dc(h, 0).reply(asList(5L), out::add);
        assertEquals("{} [[null]]", h.api.instanceManager.instances + " " + out);
        RuntimeException[] toThrow = {new PigeonError("c", "m", "d"), new IllegalStateException("x", new Error("y"))};
        // The replacement manager throws the exception at index id, so id 0 raises the PigeonError
        // and id 1 the IllegalStateException.
        h.api.instanceManager = new InstanceManagerHandler.InstanceManager() {
            @Override
            public Object remove(long id, RemoveCallback cb) {
                throw toThrow[(int) id];
            }
        };
        dc(h, 0).reply(asList(0L), out::add);
        dc(h, 0).reply(asList(1L), out::add);
        List<?> r = (List<?>) out.get(2);
        // A PigeonError is replied as [code, message, details]; any other exception is replied as
        // its simple class name, its toString, and a text that starts with the cause and the stack
        // trace.
        assertEquals("[c, m, d] IllegalStateException java.lang.IllegalStateException: x", out.get(1) + " " + r.get(0) + " " + r.get(1));
        assertTrue(((String) r.get(2)).startsWith("Cause: java.lang.Error: y, Stacktrace: "));
    }

    // share
    MainActivity app;
    File image;

    /**
     * Starts a fresh activity, marks each given package as installed, writes a three-byte jpeg
     * into the files directory, records the share result's text in out and returns the next
     * started intent, or null if none started.
     */
    Intent share(String phone, String message, String... installed) throws Exception {
        // FileProvider caches its roots per process; each Robolectric test has a new data dir.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // start runs after the cache is cleared, so the provider builds its roots against this
        // test's directories.
        app = ShareExample.start();
        for (String pkg : installed) {
            ShareExample.install(app, pkg);
        }
        image = File.createTempFile("photo", ".jpg", app.getFilesDir());
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        out.add(ShareExample.share(image.getPath(), phone, message).toString());
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void shareStartsWhatsApp() throws Exception {
        Intent sent = share("33612345678", "Hi", "com.whatsapp");
        assertEquals("[success]", out.toString());
        // With one package installed, a direct send goes to it carrying the message text, a jid
        // extra made of the digits plus a fixed domain suffix, and exactly the read-URI grant
        // flag.
        assertEquals(Intent.ACTION_SEND + " com.whatsapp image/jpeg Hi 33612345678@s.whatsapp.net " + Intent.FLAG_GRANT_READ_URI_PERMISSION,
                sent.getAction() + " " + sent.getPackage() + " " + sent.getType() + " " + sent.getStringExtra(Intent.EXTRA_TEXT) + " " + sent.getStringExtra("jid") + " " + sent.getFlags());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI under the publicity authority and points to a copy
        // in cache/publicity whose name starts with publicity-, not to the original path.
        assertTrue(uri.toString().startsWith("content://com.boutikasy.boutikasy.publicity/publicity/publicity-"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(app.getCacheDir(), "publicity/" + uri.getLastPathSegment()).toPath()));
        // The same URI is also set as clip data, so the read grant applies to it.
        assertEquals(uri, sent.getClipData().getItemAt(0).getUri());
    }

    @Test
    public void shareWithBothInstalledOpensChooserAndOldCopiesGo() throws Exception {
        // An existing copy is back-dated by one millisecond more than a day; the share must delete
        // it, so copies older than 24 hours are purged.
        File old = new File(ShareExample.start().getCacheDir(), "publicity/publicity-old.jpg");
        old.getParentFile().mkdirs();
        old.createNewFile();
        old.setLastModified(System.currentTimeMillis() - 86_400_001L);
        // With both packages installed a chooser starts, with the first package as the main intent
        // and the second as the extra initial intent.
        Intent chooser = share("12345678", "Hi", "com.whatsapp", "com.whatsapp.w4b");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        assertEquals("com.whatsapp.w4b", ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getPackage());
        assertFalse(old.exists());
    }

    @Test
    public void shareErrors() throws Exception {
        // No target package installed gives the whatsapp_missing error and starts nothing.
        assertNull(share("33612345678", "Hi"));
        // Seven digits is rejected as invalid_draft, as are sixteen digits, a leading plus and a
        // blank message below; eight digits in the chooser test and eleven here pass.
        assertNull(share("1234567", "Hi", "com.whatsapp"));
        share("1234567890123456", "Hi");
        share("+33612345678", "Hi");
        share("33612345678", " ");
        // A path to a file that does not exist is also rejected as invalid_draft.
        out.add(ShareExample.share(image.getPath() + "x", "33612345678", "Hi").toString());
        // An unknown method on the share channel answers notImplemented.
        out.add(FlutterEngine.invoke("share", "open", null).toString());
        assertEquals("[error whatsapp_missing, error invalid_draft, error invalid_draft, error invalid_draft, error invalid_draft, "
                + "error invalid_draft, notImplemented]", out.toString());
    }
}
