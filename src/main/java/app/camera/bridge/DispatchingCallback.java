/*
 * Routes calls from many unrelated callback interfaces through one object that holds a target and
 * an integer kind. Each interface method casts the target to the type its branch expects and then
 * acts on it. Image-available events pull the latest image from a reader and pass it to a holder,
 * a capture node or an image sink. Channel replies become Result values or log lines, and
 * attachCompleter links a Completer to jobs, stream updates, runtime shutdown or repository
 * release. A separate method-call handler copies an image into the cache and shares it to
 * messaging apps through Android send intents.
 */
package app.camera.bridge;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import callback.PigeonCallback;

import app.dispatch.DispatchRunnable;
import capture.RequestFailure;
import capture.RequestRecord;

import channel.ChannelListener;
import channel.EventChannelHandler;
import channel.MethodCall;
import channel.MethodCallHandler;
import channel.MethodResult;

import collections.IterableUtils;
import collections.ListUtils;
import collections.ReplyUtils;

import com.boutikasy.boutikasy.MainActivity;

import completion.CompletionHandler;

import concurrent.Completer;
import concurrent.CompleterSource;
import concurrent.CompletionListeners;

import core.CameraError;
import core.CameraRuntime;
import core.CameraStateHolder;
import core.FrameInfo;
import core.FutureFactory;
import core.ImageProxy;
import core.ImageReaderHolder;
import core.ResultConsumer;

import coroutines.CompletableDeferred;
import coroutines.CoroutineJob;

import files.FileUtils;

import flash.ScreenFlashWrapper;

import futures.FailedFuture;

import impl.CameraInstance;
import impl.CameraRepository;
import impl.CameraRepositoryEntry;
import impl.CameraRepositoryListener;
import impl.CaptureRequestCoordinator;
import impl.CaptureSessionState;

import keyevent.KeyEventReply;

import listenable.ListenableFuture;

import lookup.LongResultFunction;

import app.media.CaptureSessionConfig;
import app.media.EncoderRunnable;
import media.FetchRequest;
import media.ListenerHolder;
import media.ShutdownRunnable;
import app.media.StreamUpdateListener;

import messaging.Diagnostics;
import messaging.ReplyCallback;

import node.CaptureNode;

import pigeon.InstanceManagerHandler;
import pigeon.InstanceRegistrar;
import pigeon.NewInstanceCreator;
import pigeon.NewInstanceResponder;
import pigeon.PigeonError;
import pigeon.RemoveCallback;

import result.Failure;
import result.Result;
import result.Unit;

import scheduling.CoroutineIntrinsics;

import tasks.TaskExecutor;

import text.TextHelper;

import transform.Transform;

import value.ValueRequest;
import value.ValueResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method below relies on kind and target agreeing. A target whose runtime type differs from
 * the cast in the chosen branch throws ClassCastException on the first call.
 */
public final class DispatchingCallback implements CompleterSource, ResultConsumer, CameraRepositoryEntry, MethodCallHandler, Transform, PigeonCallback, EventChannelHandler, ChannelListener {
    // Selects which behaviour each callback performs on the target.
    public final int kind;
    /**
     * Object the selected behaviour acts on. For example, kind 2 needs a CaptureRequestCoordinator
     * and kind 12 needs a CameraRepository.
     */
    public final Object target;

    /**
     * Fixes kind 2, so attachCompleter takes the stream-update branch with the coordinator as
     * target. The session config argument is not stored.
     */
    public DispatchingCallback(CaptureSessionConfig captureSessionConfig, CaptureRequestCoordinator captureRequestCoordinator) {
        this.kind = 2;
        this.target = captureRequestCoordinator;
    }

    /**
     * Kind 5 hands the event to an ImageReaderHolder and kind 11 to a CaptureNode. Every other
     * kind treats target as an ImageSink.
     */
    @Override
    public void onImageAvailable(CameraRepositoryListener cameraRepositoryListener) {
        switch (this.kind) {
            case 5:
                {
                    ImageReaderHolder imageReaderHolder = (ImageReaderHolder) this.target;
                    // pendingCount is raised under the holder's lock, and handleImage is then
                    // called after the lock is released.
                    synchronized (imageReaderHolder.lock) {
                        imageReaderHolder.pendingCount++;
                    }
                    imageReaderHolder.handleImage(cameraRepositoryListener);
                    return;
                }
            case 11:
                {
                    CaptureNode captureNode = (CaptureNode) this.target;
                    try {
                        // The reader can return null or throw IllegalStateException. Both paths
                        // report a RequestFailure with error code 2 for the request that is
                        // current at that moment, and report nothing when no request is current.
                        ImageProxy imageProxy = cameraRepositoryListener.acquireLatestImage();
                        RequestRecord currentRequest = (RequestRecord) captureNode.currentRequest;
                        // Logs the current request id, or null when there is none, together with
                        // whether an image arrived.
                        DebugLog.debug("CaptureNode", "OnImageAvailableListener: mCurrentRequest ID = " + (currentRequest == null ? null : Integer.valueOf(currentRequest.id)) + ", image.isNull = " + (imageProxy == null));
                        if (imageProxy != null) {
                            captureNode.processImage(imageProxy);
                        } else {
                            // currentRequest is read again here rather than reusing the value read
                            // for the log line.
                            RequestRecord mCurrentRequest = (RequestRecord) captureNode.currentRequest;
                            if (mCurrentRequest != null) {
                                captureNode.deliverError(new RequestFailure(mCurrentRequest.id, new CameraError(2, "Failed to acquire latest image", null)));
                            }
                        }
                    } catch (IllegalStateException e) {
                        // The exception is kept as the cause of the CameraError, unlike the
                        // null-image path, which passes null.
                        RequestRecord failedRequest = (RequestRecord) captureNode.currentRequest;
                        if (failedRequest != null) {
                            captureNode.deliverError(new RequestFailure(failedRequest.id, new CameraError(2, "Failed to acquire latest image", e)));
                        }
                    }
                    return;
                }
            default:
                {
                    ImageSink imageSink = (ImageSink) this.target;
                    // getClass() acts as a null check: a null listener throws NullPointerException
                    // before any image is acquired.
                    cameraRepositoryListener.getClass();
                    try {
                        ImageProxy imageProxy = cameraRepositoryListener.acquireLatestImage();
                        if (imageProxy != null) {
                            // A null image is dropped silently. Only a non-null image reaches the
                            // sink's output consumer.
                            imageSink.output.accept(imageProxy);
                        }
                    } catch (IllegalStateException unused) {
                        // The IllegalStateException is swallowed and the image is skipped. The
                        // error is logged only while DebugLog is enabled.
                        if (DebugLog.isEnabled()) {
                            Log.e("CXCP", "Failed to acquire latest image");
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public Object apply(Object obj) {
        // Casts the argument to Long and delegates to the target function. Any non-Long argument
        // throws ClassCastException.
        return ((LongResultFunction) this.target).apply((Long) obj);
    }

    @Override
    public Object provideValue(ValueRequest valueRequest) {
        // Ignores the request and returns the target itself, so every call yields the same
        // response object.
        return (ValueResponse) this.target;
    }

    /**
     * Overwrites the holder's listener field with the given frame info, replacing any earlier
     * value.
     */
    @Override
    public void setListener(FrameInfo frameInfo) {
        ((ListenerHolder) this.target).listener = frameInfo;
    }

    @Override
    public void handleMessage(Object obj) {
        // Kind 17 answers a key-event reply and kind 21 logs a failed strong-reference removal.
        // Kinds 23 to 28 and the default turn a new-instance reply into a Result: a List longer
        // than one element is an error triple of code, message and details, a shorter List is
        // success, and anything else, null included, is a channel-error.
        switch (this.kind) {
            case 17:
                {
                    // The target here is itself a DispatchingCallback whose own target is the
                    // KeyEventReply, so two levels are unwrapped.
                    DispatchingCallback dispatchingCallback = (DispatchingCallback) this.target;
                    // handled starts as false. A null message, or a JSON object whose handled
                    // field is missing or not boolean, still answers the reply once with false.
                    boolean handled = false;
                    if (obj != null) {
                        try {
                            handled = ((JSONObject) obj).getBoolean("handled");
                        } catch (JSONException e) {
                            Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
                        }
                    }
                    ((KeyEventReply) dispatchingCallback.target).reply(handled);
                    return;
                }
            case 21:
                {
                    // Only the instance id is taken from the target, and it is used solely for the
                    // log text.
                    long instanceId = ((InstanceRegistrar) this.target).instanceId;
                    // The failure is only logged, it is not passed on.
                    if (obj instanceof List) {
                        List list = (List) obj;
                        // A one-element or empty list is a success reply and logs nothing. Only
                        // longer lists count as an error reply.
                        if (list.size() > 1) {
                            Object code = list.get(0);
                            // getClass() on code and message fails fast with NullPointerException
                            // when either is null. The details element is only cast, so it may be
                            // null.
                            code.getClass();
                            Object message = list.get(1);
                            message.getClass();
                            PigeonError pigeonError = new PigeonError((String) code, (String) message, (String) list.get(2));
                            new Failure(pigeonError);
                            Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + instanceId);
                        }
                    } else {
                        // A reply that is not a List, including null, is treated as the channel
                        // being unreachable and logged the same way.
                        PigeonError pigeonError = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.", "");
                        new Failure(pigeonError);
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + instanceId);
                    }
                    return;
                }
            // This branch and those through the default differ only in the target type and the
            // channel name quoted in the channel-error message.
            case 23:
                {
                    NewInstanceResponder responder = (NewInstanceResponder) this.target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        // Example: the reply ["bad-arg", "missing id", null] has size 3, so the
                        // responder gets a Result wrapping a Failure with that code and message.
                        // The replies [] and [null] both give a Result of Unit.
                        if (list.size() > 1) {
                            Object code = list.get(0);
                            code.getClass();
                            Object message = list.get(1);
                            message.getClass();
                            Failure failure = new Failure(new PigeonError((String) code, (String) message, (String) list.get(2)));
                            responder.reply(new Result(failure));
                        } else {
                            responder.reply(new Result(Unit.INSTANCE));
                        }
                    } else {
                        Failure failure = new Failure(new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.", ""));
                        responder.reply(new Result(failure));
                    }
                    return;
                }
            case 24:
                {
                    // Same reply handling as the kind 23 branch, but the reply goes to a
                    // NewInstanceCreator.
                    NewInstanceCreator creator = (NewInstanceCreator) this.target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        if (list.size() > 1) {
                            Object code = list.get(0);
                            code.getClass();
                            Object message = list.get(1);
                            message.getClass();
                            Failure failure = new Failure(new PigeonError((String) code, (String) message, (String) list.get(2)));
                            creator.reply(new Result(failure));
                        } else {
                            creator.reply(new Result(Unit.INSTANCE));
                        }
                    } else {
                        // Reached for a null or non-List reply, which is reported as a failure to
                        // reach the Camera new-instance channel.
                        Failure failure = new Failure(new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.", ""));
                        creator.reply(new Result(failure));
                    }
                    return;
                }
            case 25:
                {
                    // Same reply handling with a NewInstanceResponder target. Only the channel
                    // name in the error text differs from kind 23.
                    NewInstanceResponder responder = (NewInstanceResponder) this.target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        if (list.size() > 1) {
                            Object code = list.get(0);
                            code.getClass();
                            Object message = list.get(1);
                            message.getClass();
                            Failure failure = new Failure(new PigeonError((String) code, (String) message, (String) list.get(2)));
                            responder.reply(new Result(failure));
                        } else {
                            responder.reply(new Result(Unit.INSTANCE));
                        }
                    } else {
                        Failure failure = new Failure(new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'.", ""));
                        responder.reply(new Result(failure));
                    }
                    return;
                }
            case 26:
                {
                    // Same handling as kind 24, with a different channel name in the channel-error
                    // message.
                    NewInstanceCreator creator = (NewInstanceCreator) this.target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        if (list.size() > 1) {
                            Object code = list.get(0);
                            code.getClass();
                            Object message = list.get(1);
                            message.getClass();
                            Failure failure = new Failure(new PigeonError((String) code, (String) message, (String) list.get(2)));
                            creator.reply(new Result(failure));
                        } else {
                            creator.reply(new Result(Unit.INSTANCE));
                        }
                    } else {
                        Failure failure = new Failure(new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance'.", ""));
                        creator.reply(new Result(failure));
                    }
                    return;
                }
            case 27:
                {
                    // Same handling as kind 24. The channel-error text names the characteristics
                    // channel.
                    NewInstanceCreator creator = (NewInstanceCreator) this.target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        if (list.size() > 1) {
                            Object code = list.get(0);
                            code.getClass();
                            Object message = list.get(1);
                            message.getClass();
                            Failure failure = new Failure(new PigeonError((String) code, (String) message, (String) list.get(2)));
                            creator.reply(new Result(failure));
                        } else {
                            creator.reply(new Result(Unit.INSTANCE));
                        }
                    } else {
                        Failure failure = new Failure(new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance'.", ""));
                        creator.reply(new Result(failure));
                    }
                    return;
                }
            case 28:
                {
                    // Same handling as kind 24. The channel-error text names the
                    // characteristics-key channel.
                    NewInstanceCreator creator = (NewInstanceCreator) this.target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        if (list.size() > 1) {
                            Object code = list.get(0);
                            code.getClass();
                            Object message = list.get(1);
                            message.getClass();
                            Failure failure = new Failure(new PigeonError((String) code, (String) message, (String) list.get(2)));
                            creator.reply(new Result(failure));
                        } else {
                            creator.reply(new Result(Unit.INSTANCE));
                        }
                    } else {
                        Failure failure = new Failure(new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'.", ""));
                        creator.reply(new Result(failure));
                    }
                    return;
                }
            // Any kind not listed above, including kinds used only by other methods, lands here
            // and casts target to NewInstanceResponder.
            default:
                {
                    NewInstanceResponder responder = (NewInstanceResponder) this.target;
                    if (obj instanceof List) {
                        List list = (List) obj;
                        if (list.size() > 1) {
                            Object code = list.get(0);
                            code.getClass();
                            Object message = list.get(1);
                            message.getClass();
                            Failure failure = new Failure(new PigeonError((String) code, (String) message, (String) list.get(2)));
                            responder.reply(new Result(failure));
                        } else {
                            responder.reply(new Result(Unit.INSTANCE));
                        }
                    } else {
                        Failure failure = new Failure(new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraControl.pigeon_newInstance'.", ""));
                        responder.reply(new Result(failure));
                    }
                    return;
                }
        }
    }

    /**
     * Kind 16 flushes a ScreenFlashWrapper. Every other kind completes a CompletableDeferred with
     * Unit.
     */
    public void applyFlash() {
        switch (this.kind) {
            case 16:
                {
                    ScreenFlashWrapper screenFlashWrapper = (ScreenFlashWrapper) this.target;
                    synchronized (screenFlashWrapper.lock) {
                        // A missing pending listener only produces a warning. flush still runs,
                        // inside the same lock.
                        if (screenFlashWrapper.pendingListener == null) {
                            DebugLog.warn("ScreenFlashWrapper", "apply: pendingListener is null!");
                        }
                        screenFlashWrapper.flush();
                    }
                    return;
                }
            default:
                {
                    ((CompletableDeferred) this.target).complete(Unit.INSTANCE);
                    return;
                }
        }
    }

    @Override
    public Object attachCompleter(Completer completer) {
        switch (this.kind) {
            case 0:
                {
                    ((CoroutineJob) this.target).onComplete(new CompletionHandler(completer, 3));
                    return "Job.asListenableFuture";
                }
            case 2:
                {
                    CaptureRequestCoordinator captureRequestCoordinator = (CaptureRequestCoordinator) this.target;
                    String streamKey = "androidx.camera.video.VideoCapture.streamUpdate";
                    ((CaptureSessionState) captureRequestCoordinator.session.state).streamIds.put(streamKey, Integer.valueOf(completer.hashCode()));
                    // The same flag object is given to both the stream listener and the encoder
                    // runnable, so they share that state.
                    AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                    StreamUpdateListener streamUpdateListener = new StreamUpdateListener(atomicBoolean, completer, captureRequestCoordinator);
                    EncoderRunnable encoderRunnable = new EncoderRunnable(atomicBoolean, captureRequestCoordinator, streamUpdateListener, 1);
                    TaskExecutor backgroundExecutor = CoroutineIntrinsics.backgroundExecutor();
                    CompletionListeners completionListeners = completer.listeners;
                    // When the completer has no listener list, the encoder runnable is never
                    // scheduled. The stream listener is still added to the session.
                    if (completionListeners != null) {
                        completionListeners.addListener(encoderRunnable, backgroundExecutor);
                    }
                    captureRequestCoordinator.session.addListener(streamUpdateListener);
                    return String.format("%s[0x%x]", streamKey, completer.hashCode());
                }
            case 4:
                {
                    // Shutdown proceeds in order. It cancels the session scope and resets camera
                    // state if that state exists. It then releases all cameras, and completes the
                    // completer through ShutdownRunnable once the release future finishes.
                    CameraRuntime cameraRuntime = (CameraRuntime) this.target;
                    cameraRuntime.sessionScope.cancel();
                    // Checking isInitialized first avoids creating the lazy state holder only to
                    // tear it down.
                    if (cameraRuntime.stateLazy.isInitialized()) {
                        CameraStateHolder cameraStateHolder = (CameraStateHolder) cameraRuntime.stateLazy.getValue();
                        synchronized (cameraStateHolder.lock) {
                            cameraStateHolder.controller.disable();
                            cameraStateHolder.pending.clear();
                            cameraStateHolder.activeIndex = -1;
                        }
                    }
                    CameraRepository cameraRepository = cameraRuntime.repository;
                    ListenableFuture deinitFuture;
                    synchronized (cameraRepository.lock) {
                        // With no cameras, an existing release future is reused, or
                        // FailedFuture.EMPTY is used when none exists. Either way there is always
                        // a future to attach the shutdown listener to.
                        boolean empty = cameraRepository.cameras.isEmpty();
                        deinitFuture = cameraRepository.releaseFuture;
                        if (empty) {
                            if (deinitFuture == null) {
                                deinitFuture = FailedFuture.EMPTY;
                            }
                        } else {
                            // The release future is created once from a kind 12 callback and
                            // cached on the repository, so later shutdowns reuse it. Kind 12's
                            // attachCompleter branch stores the completer as releaseCompleter.
                            if (deinitFuture == null) {
                                deinitFuture = FutureFactory.create(new DispatchingCallback(cameraRepository, 12));
                                cameraRepository.releaseFuture = deinitFuture;
                            }
                            // All under the repository lock: each camera is added to owners, then
                            // released with a listener on the background executor, and only then
                            // is the map cleared.
                            cameraRepository.owners.addAll(cameraRepository.cameras.values());
                            for (CameraInstance cameraInstance : cameraRepository.cameras.values()) {
                                cameraInstance.release().addListener(new DispatchRunnable(cameraRepository, cameraInstance, 7), CoroutineIntrinsics.backgroundExecutor());
                            }
                            cameraRepository.cameras.clear();
                        }
                    }
                    // Runs on the runtime's executor after the release future finishes, whether or
                    // not any cameras existed.
                    deinitFuture.addListener(new ShutdownRunnable(cameraRuntime, completer, 6), cameraRuntime.executor);
                    return "CameraX shutdownInternal";
                }
            case 8:
                ((AtomicReference) this.target).set(completer);
                return "mReleasedFuture";
            case 12:
                {
                    CameraRepository cameraRepository2 = (CameraRepository) this.target;
                    synchronized (cameraRepository2.lock) {
                        // Stored under the repository lock, the same lock the kind 4 shutdown path
                        // holds while it creates and caches this future.
                        cameraRepository2.releaseCompleter = completer;
                    }
                    return "CameraRepository-deinit";
                }
            default:
                {
                    FetchRequest fetchRequest = (FetchRequest) this.target;
                    // The fetch request and completer are handed to the main executor. The tag
                    // appends uptime in milliseconds, giving for example "<request> [fetch@5000]".
                    CoroutineIntrinsics.mainExecutor().execute(new DispatchRunnable(fetchRequest, completer, 11));
                    return fetchRequest + " [fetch@" + SystemClock.uptimeMillis() + "]";
                }
        }
    }

    @Override
    public void reply(Object obj, ReplyCallback replyCallback) {
        InstanceManagerHandler instanceManagerHandler = (InstanceManagerHandler) this.target;
        obj.getClass();
        Object first = ((List) obj).get(0);
        first.getClass();
        long longValue = (Long) first;
        List listOf;
        try {
            // On success the reply is the wrapped null value. Any Throwable from the removal is
            // turned into a three-element error list instead of propagating.
            instanceManagerHandler.api.instanceManager.remove(longValue, new RemoveCallback(instanceManagerHandler));
            listOf = ReplyUtils.wrap(null);
        } catch (Throwable th) {
            if (th instanceof PigeonError) {
                PigeonError pigeonError = (PigeonError) th;
                // A PigeonError keeps its own code, message and details in the reply.
                listOf = ReplyUtils.listOf(new Object[]{pigeonError.code, pigeonError.message, pigeonError.details});
            } else {
                // Other throwables use the simple class name as code and toString() as message.
                // The cause and full stack trace go into details.
                listOf = ReplyUtils.listOf(new String[]{th.getClass().getSimpleName(), th.toString(),
                        Diagnostics.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
            }
        }
        // Reached on both paths, so the caller gets exactly one reply once the id has been read.
        replyCallback.reply(listOf);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodResult methodResult) {
        Context mainActivity = (MainActivity) this.target;
        methodCall.getClass();
        if (!methodCall.method.equals("share")) {
            ((ChannelResult) methodResult).notImplemented();
            return;
        }
        try {
            String path = (String) methodCall.argument("path");
            // Missing arguments become empty strings. These then fail the validation below and
            // produce invalid_draft rather than an exception.
            if (path == null) {
                path = "";
            }
            String phone = (String) methodCall.argument("phone");
            if (phone == null) {
                phone = "";
            }
            String message = (String) methodCall.argument("message");
            if (message == null) {
                message = "";
            }
            File file = new File(path);
            // The draft is accepted only when path names an existing regular file, phone is 8 to
            // 15 ASCII digits with no plus sign or spaces, and message is not blank. For example,
            // "12345678" passes and "1234567" fails.
            if (file.isFile() && Pattern.compile("[0-9]{8,15}").matcher(phone).matches() && !TextHelper.isBlank(message)) {
                // listFiles returns null if the folder cannot be listed, and in that case the
                // cleanup of old copies is skipped.
                File publicityDir = new File(mainActivity.getCacheDir(), "publicity");
                publicityDir.mkdirs();
                File[] files = publicityDir.listFiles();
                if (files != null) {
                    // Remove shared images older than one day.
                    ArrayList<File> expired = new ArrayList<>();
                    for (File oldFile : files) {
                        // Files last modified over 24 hours ago are removed. Newer copies stay
                        // readable for receivers of recent shares.
                        if (oldFile.lastModified() < System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS) {
                            expired.add(oldFile);
                        }
                    }
                    // Deletion runs in a second pass after the scan. The result of delete is not
                    // checked, so a file that cannot be removed stays in place.
                    int size = expired.size();
                    for (int i = 0; i < size; i++) {
                        expired.get(i).delete();
                    }
                }
                // Each share gets a fresh, uniquely named copy, and that copy, not the source
                // path, is exposed through the packageName + ".publicity" authority. Failures in
                // copying or URI lookup land in the share_failed catch.
                File copy = File.createTempFile("publicity-", ".jpg", publicityDir);
                copy.getClass();
                FileUtils.copy(file, copy);
                Uri uri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".publicity", copy);
                // Intents are built for both packages, and only those the package manager can
                // resolve are kept below.
                Iterable packages = ReplyUtils.listOf(new String[]{"com.whatsapp", "com.whatsapp.w4b"});
                ArrayList<Intent> intents = new ArrayList<>(IterableUtils.collectionSizeOrDefault(packages, 10));
                for (String packageName : (Iterable<String>) packages) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    intent.setPackage(packageName);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    // The digits get a fixed suffix and are passed as an extra naming the chat for
                    // the receiving app.
                    intent.putExtra("jid", phone + "@s.whatsapp.net");
                    // The URI is set both as EXTRA_STREAM and as ClipData. Together with
                    // FLAG_GRANT_READ_URI_PERMISSION, this gives the receiving activity read
                    // access to the copy.
                    intent.setClipData(ClipData.newRawUri("photo", uri));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intents.add(intent);
                }
                ArrayList<Intent> resolvable = new ArrayList<>();
                int size = intents.size();
                for (int i = 0; i < size; i++) {
                    Intent candidate = intents.get(i);
                    if (candidate.resolveActivity(mainActivity.getPackageManager()) != null) {
                        resolvable.add(candidate);
                    }
                }
                // When neither package can handle the intent, the channel gets the missing-app
                // error and no activity starts.
                if (resolvable.isEmpty()) {
                    ((ChannelResult) methodResult).error("whatsapp_missing", null, null);
                    return;
                }
                Intent chosen;
                // A single match is launched directly. With two, a chooser wraps the first intent
                // and lists the rest as initial intents, so the user picks one.
                if (resolvable.size() == 1) {
                    chosen = (Intent) ListUtils.first(resolvable);
                } else {
                    chosen = Intent.createChooser((Intent) ListUtils.first(resolvable), null);
                    chosen.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            (Parcelable[]) ListUtils.drop(1, resolvable).toArray(new Intent[0]));
                }
                // success(null) is sent once the activity is started, not when the share finishes
                // in the other app.
                mainActivity.startActivity(chosen);
                ((ChannelResult) methodResult).success(null);
                return;
            }
            ((ChannelResult) methodResult).error("invalid_draft", null, null);
        } catch (Exception e) {
            ((ChannelResult) methodResult).error("share_failed", null, null);
        }
    }

    /**
     * General constructor: kind picks the branch in every method, and target must have the type
     * that branch casts it to.
     */
    public DispatchingCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
