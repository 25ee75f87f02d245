/*
 * Packs one deferred action into a Runnable. The constructor stores a kind code, a target and an
 * argument. run() switches on the code, casts target and argument to the types that branch
 * expects, and performs that single step. The branches cover capture failure delivery, request and
 * observer bookkeeping, surface lifetime, print job status, latch and guard wrappers, and GL input
 * surface setup for encoder and processor sessions. Some branches post a further DispatchRunnable;
 * for example, kind 0 schedules kind 2 on the processor's executor.
 */
package app.dispatch;

import app.camera.bridge.CameraCallbackBridge;
import app.camera.bridge.PipelineCallbackAdapter;
import concurrent.Completer;
import app.core.Assertions;
import app.core.CameraError;
import app.core.ResultEvent;
import app.core.ResultWrapper;
import app.core.ScopeKey;
import app.core.SurfaceRequest;
import app.encoder.EncoderParams;
import app.encoder.EncoderSession;
import app.encoder.EncoderState;
import app.encoder.SurfaceCallback;
import app.encoder.SurfaceSource;
import app.errors.Errors;
import app.function.ValueConsumer;
import app.gl.ProcessingUtil;
import app.media.EncoderCallback;
import app.media.LiveState;
import app.media.MediaItem;
import app.media.PrintResultListener;
import app.media.RecordingSession;
import app.print.PrintJobHolder;
import app.processor.ProcessorCallback;
import app.processor.ProcessorConfig;
import app.processor.ProcessorSession;
import app.registry.ResultDispatcher;
import app.render.FontResultCallback;
import app.render.RenderContext;
import app.result.ResultApplier;
import app.result.ResultValue;
import app.scan.MediaScanner;
import app.scan.ScanListener;
import app.surface.DeferrableSurface;
import app.surface.DispatchOwner;
import app.surface.FutureHolder;
import app.surface.ObservableHost;
import app.surface.ObservableOwner;
import app.surface.SessionGroup;
import app.surface.StateObserver;
import app.surface.StateValue;
import app.surface.ValueCallback;
import app.tasks.RunnableTask;
import app.threading.ThreadAsserts;
import app.util.Logger;
import app.util.ReentrantGuard;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCaptureSession;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.util.Size;
import android.view.Surface;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.z_2;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.tika.embedder.ExternalEmbedder;
import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;

/**
 * Runnable that performs one of several deferred actions, selected by {@code kind}.
 */
public final class DispatchRunnable implements Runnable {

    
    /**
     * Selects the branch in run(). Codes 0 to 28 have their own cases, and any other value,
     * including a negative one, runs the default processor-session branch.
     */
    public final int kind;
    /**
     * Held as Object and cast inside each branch, so a target of the wrong type for its kind fails
     * with ClassCastException only when run() executes.
     */
    public final Object target;
    public final Object argument;

    
    /**
     * Parameter order differs from field order: target, argument, then kind. Nothing is validated
     * here.
     */
    public DispatchRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    
    @Override
    public final void run() {
        switch (kind) {
        case 0:
            ProcessingRequest request = (ProcessingRequest) target;
            CameraError failure = (CameraError) argument;
            // The failure is logged before the aborted check, so it is recorded even for an
            // aborted request.
            Logger.logError("ProcessingRequest", "onProcessFailure: request ID = " + request.requestId, failure);
            RequestState requestState = request.state;
            ThreadAsserts.checkMainThread();
            // An aborted request drops the failure entirely: there is no finish() and no processor
            // callback.
            if (!requestState.aborted) {
                // The image-captured future must already be done before the final result is
                // handled; otherwise this check fails with the given message.
                Assertions.checkState("onImageCaptured() must be called before onFinalResult()", requestState.imageCapturedFuture.isDone());
                requestState.finish();
                ThreadAsserts.checkMainThread();
                CaptureProcessor captureProcessor = requestState.processor;
                // The error is not delivered inline. A kind-2 runnable is posted to the
                // processor's executor, so the session's onError runs there, after finish().
                captureProcessor.executor.execute(new DispatchRunnable(captureProcessor, failure, 2));
            }
            return;
        case 1:
            RequestQueue requestQueue = (RequestQueue) target;
            RequestState finishedState = (RequestState) argument;
            requestQueue.activeRequests.remove(finishedState);
            return;
        case 2:
            CaptureProcessor captureProcessor2 = (CaptureProcessor) target;
            CameraError error = (CameraError) argument;
            RecordingSession session = captureProcessor2.session;
            // When no recording session is attached, the error goes to Errors.report instead of a
            // session.
            if (session != null) {
                session.onError(error);
                return;
            } else {
                Errors.report("One and only one callback is allowed.");
                return;
            }
        case 3:
            CaptureProcessor captureProcessor3 = (CaptureProcessor) target;
            MediaItem item = (MediaItem) argument;
            RecordingSession recordingSession = captureProcessor3.session;
            // The session and the media item must both be non-null. The scan itself uses only the
            // session's output file and scan listener.
            Objects.requireNonNull(recordingSession);
            Objects.requireNonNull(item);
            MediaScanner.scanFile(((File) recordingSession.outputFile).getAbsolutePath(), (ScanListener) recordingSession.scanListener);
            return;
        case 4:
            DispatchOwner owner = (DispatchOwner) target;
            Set set = (Set) argument;
            ResultDispatcher dispatcher = owner.dispatcher;
            ThreadAsserts.checkMainThread();
            // The whole sweep holds dispatcher.lock, so the entry map cannot change between
            // scanning keys and removing them.
            synchronized (dispatcher.lock) {
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    ScopeKey key = (ScopeKey) it.next();
                    // Iterating a copy of the key set allows removal from the HashMap inside the
                    // loop. Matching compares ids only, so every entry key sharing an id with any
                    // key in the set is removed. For example, two entry keys with id "cam0" are
                    // both dropped by one set key with id "cam0".
                    Iterator it2 = new ArrayList(((HashMap) dispatcher.entries).keySet()).iterator();
                    while (it2.hasNext()) {
                        ScopeKey candidate = (ScopeKey) it2.next();
                        if (candidate.id.equals(key.id)) {
                            ((HashMap) dispatcher.entries).remove(candidate);
                        }
                    }
                }
            }
            return;
        case 5:
            ObservableOwner observableOwner = (ObservableOwner) target;
            a0_2 observer = (a0_2) argument;
            // Kind 5 detaches the observer from the owner's host, and kind 6 attaches one to a
            // host.
            observableOwner.getHost().getObservers().removeObserver(observer);
            return;
        case 6:
            ObservableHost host = (ObservableHost) target;
            StateObserver stateObserver = (StateObserver) argument;
            host.getObservers().addObserver(stateObserver);
            return;
        case 7:
            SessionGroup sessionGroup = (SessionGroup) target;
            ObservableOwner observableOwner2 = (ObservableOwner) argument;
            synchronized (sessionGroup.lock) {
                sessionGroup.owners.remove(observableOwner2);
                // Only removal of the last owner resolves and clears the release completer; other
                // removals leave it pending.
                if (sessionGroup.owners.isEmpty()) {
                    // Acts as a null check: getClass() throws NullPointerException if the
                    // completer is null.
                    sessionGroup.releaseCompleter.getClass();
                    sessionGroup.releaseCompleter.set(null);
                    // Both fields are cleared after set(null), so this completer and its future
                    // are not reused.
                    sessionGroup.releaseCompleter = null;
                    sessionGroup.releaseFuture = null;
                }
            }
            return;
        case 8:
            FutureHolder holder = (FutureHolder) target;
            ValueCallback callback = (ValueCallback) argument;
            Exception failureCause;
            try {
                if (false) {
                    throw (ExecutionException) null;
                }
                if (false) {
                    throw (InterruptedException) null;
                }
                // The holder's stored result value goes to onNewValue. An ExecutionException or
                // InterruptedException caught below is passed to onError instead.
                callback.onNewValue(holder.result.value);
                return;
            } catch (ExecutionException e2) {
                failureCause = e2;
            } catch (InterruptedException e2) {
                failureCause = e2;
            }
            callback.onError(failureCause);
            return;
        case 9:
            DeferrableSurface deferrableSurface = (DeferrableSurface) target;
            String stackTrace = (String) argument;
            try {
                // Blocks until the termination future completes. On success, the active count
                // drops by one and is logged with the total; for example, 3 active of 5 becomes 2
                // of 5.
                deferrableSurface.terminationFuture.get();
                deferrableSurface.logSurfaceCounts(DeferrableSurface.activeSurfaceCount.decrementAndGet(), DeferrableSurface.totalSurfaceCount.get(), "Surface terminated");
            } catch (Exception e3) {
                // The string passed as the argument is logged as the stack trace for this surface.
                Logger.logMessage("DeferrableSurface", "Unexpected surface termination for " + deferrableSurface + "\nStack Trace:\n" + stackTrace);
                // The closed flag and use count are read under the surface's lock, and the
                // original exception is kept as the cause.
                synchronized (deferrableSurface.lock) {
                    throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", deferrableSurface, deferrableSurface.closed, Integer.valueOf(deferrableSurface.useCount)), e3);
                }
            }
            return;
        case 10:
            LiveState liveState = (LiveState) target;
            ValueCallback callback2 = (ValueCallback) argument;
            // If no value has been set yet, the callback is not invoked at all.
            StateValue current = (StateValue) ((z_2) liveState.liveData).d();
            if (current != null) {
                callback2.onNewValue(current.value);
                return;
            }
            return;
        case 11:
            LiveState liveState2 = (LiveState) target;
            Completer completer = (Completer) argument;
            StateValue current2 = (StateValue) ((z_2) liveState2.liveData).d();
            // Unlike kind 10, an observable without a value fails the completer with
            // IllegalStateException rather than doing nothing.
            if (current2 == null) {
                completer.setException(new IllegalStateException("Observable has not yet been initialized with a value."));
                return;
            }
            completer.set(current2.value);
            return;
        case 12:
            Map.Entry entry = (Map.Entry) target;
            StateValue stateValue = (StateValue) argument;
            ((ValueCallback) entry.getKey()).onNewValue(stateValue.value);
            return;
        case 13:
            PrintJobHolder printHolder = (PrintJobHolder) target;
            boolean[] stillPolling = (boolean[]) argument;
            PrintResultListener printListener = printHolder.listener;
            PrintJob currentJob = printHolder.printJob;
            int jobState;
            // A holder without a print job is treated the same as a failed job.
            if (currentJob == null) {
                jobState = PrintJobInfo.STATE_FAILED;
            } else {
                jobState = currentJob.getInfo().getState();
            }
            // Completed, canceled and failed states each report to the listener and clear
            // stillPolling[0]. Any other state, such as queued or started, reports nothing and
            // leaves the flag unchanged in the one-element array shared with the caller.
            if (jobState == PrintJobInfo.STATE_COMPLETED) {
                printListener.onPrintResult(printHolder, true, null);
                stillPolling[0] = false;
            } else if (jobState == PrintJobInfo.STATE_CANCELED) {
                printListener.onPrintResult(printHolder, false, null);
                stillPolling[0] = false;
            } else if (jobState == PrintJobInfo.STATE_FAILED) {
                printListener.onPrintResult(printHolder, false, "Unable to print");
                stillPolling[0] = false;
            }
            return;
        case 14:
            PrintJobHolder failedHolder = (PrintJobHolder) target;
            Exception exc = (Exception) argument;
            PrintResultListener failureListener = failedHolder.listener;
            PrintJob printJob = failedHolder.printJob;
            // Success is reported only when a job exists and isCompleted() is true. The
            // exception's message, which may be null, is passed as the error text.
            failureListener.onPrintResult(failedHolder, printJob != null && printJob.isCompleted(), exc.getMessage());
            return;
        case 15:
            RunnableTask task = (RunnableTask) target;
            CountDownLatch countDownLatch = (CountDownLatch) argument;
            try {
                // The finally block counts the latch down even if the task throws, so a waiting
                // thread is released either way.
                task.run();
                return;
            } finally {
                countDownLatch.countDown();
            }
        case 16:
            ((ValueConsumer) target).accept((ResultEvent) argument);
            return;
        case 17:
            // Kinds 17 to 19 only forward target and argument to static helpers in the Tika
            // classes.
            ExternalParser.b((Process) target, (InputStream) argument);
            return;
        case 18:
            AsyncProcessor.a((AsyncProcessor) target, (TotalCounter) argument);
            return;
        case 19:
            ExternalEmbedder.a((InputStream) target, (OutputStream) argument);
            return;
        case 20:
            ((FontResultCallback) target).onFontRetrieved((Typeface) argument);
            return;
        case 21:
            ((CameraCallbackBridge) target).captureCallback.onCaptureSequenceAborted((CameraCaptureSession) argument, -1);
            return;
        case 22:
            ((ResultApplier) target).applyResult((ResultValue) argument);
            return;
        case 23:
            Surface surface = (Surface) target;
            SurfaceTexture surfaceTexture = (SurfaceTexture) argument;
            // The Surface is released before the SurfaceTexture that backs it.
            surface.release();
            surfaceTexture.release();
            return;
        case 24:
            ReentrantGuard reentrantGuard = (ReentrantGuard) target;
            Runnable runnable = (Runnable) argument;
            // running is set to TRUE only for the duration of the wrapped call; the finally block
            // removes it even when the runnable throws.
            reentrantGuard.running.set(Boolean.TRUE);
            try {
                runnable.run();
                return;
            } finally {
                reentrantGuard.running.remove();
            }
        case 25:
            EncoderSession encoderSession = (EncoderSession) target;
            EncoderParams encoderParams = (EncoderParams) argument;
            // The parameters are only queued in pendingParams here; nothing is applied yet.
            encoderSession.pendingParams.add(encoderParams);
            return;
        case 26:
            EncoderSession encoderSession2 = (EncoderSession) target;
            SurfaceSource surfaceSource = (SurfaceSource) argument;
            // The source supplies the output surface together with a kind-2 EncoderCallback on the
            // session executor. The surface is then registered with the GL state and recorded
            // against its source.
            Surface surface2 = surfaceSource.getSurface(encoderSession2.executor, new EncoderCallback(encoderSession2, surfaceSource, 2));
            encoderSession2.state.registerOutputSurface(surface2);
            encoderSession2.outputSurfaces.put(surfaceSource, surface2);
            return;
        case 27:
            EncoderSession encoderSession3 = (EncoderSession) target;
            SurfaceRequest surfaceRequest = (SurfaceRequest) argument;
            // The input count is raised before the initialization and GL-thread checks below run.
            encoderSession3.inputSurfaceCount += 1;
            EncoderState encoderState = encoderSession3.state;
            ProcessingUtil.checkInitialized(encoderState.initialized, true);
            ProcessingUtil.checkGlThread(encoderState.glThread);
            int inputTextureId = encoderState.inputTextureId;
            // The new SurfaceTexture is bound to the session's input texture and sized to the
            // requested resolution, for example 1920x1080, so producer buffers arrive at that
            // size.
            SurfaceTexture surfaceTexture2 = new SurfaceTexture(inputTextureId);
            Size size = surfaceRequest.resolution;
            surfaceTexture2.setDefaultBufferSize(size.getWidth(), size.getHeight());
            Surface surface3 = new Surface(surfaceTexture2);
            RenderContext context = encoderSession3.executor;
            // The cancellation listener is registered before the surface is provided, and both use
            // the session's executor.
            surfaceRequest.addCancellationListener(context, new PipelineCallbackAdapter(encoderSession3, surfaceRequest, 5));
            surfaceRequest.provideSurface(surface3, context, new SurfaceCallback(encoderSession3, surfaceRequest, surfaceTexture2, surface3));
            // Frame-available events are delivered to the session through its handler.
            surfaceTexture2.setOnFrameAvailableListener(encoderSession3, encoderSession3.handler);
            return;
        case 28:
            ((ValueConsumer) ((AtomicReference) argument).get()).accept(new ResultWrapper((SurfaceSource) target));
            return;
        default:
            ProcessorSession processorSession = (ProcessorSession) target;
            SurfaceRequest surfaceRequest2 = (SurfaceRequest) argument;
            // As in kind 27, the input count is raised before the checks that follow.
            processorSession.inputSurfaceCount += 1;
            ProcessorConfig processorConfig = processorSession.config;
            ProcessingUtil.checkInitialized(processorConfig.initialized, true);
            ProcessingUtil.checkGlThread(processorConfig.glThread);
            // A secondary request binds to the secondary texture id, and all other requests bind
            // to the primary one.
            int textureId = surfaceRequest2.isSecondary ? processorConfig.secondaryTextureId : processorConfig.primaryTextureId;
            SurfaceTexture surfaceTexture3 = new SurfaceTexture(textureId);
            Size size2 = surfaceRequest2.resolution;
            surfaceTexture3.setDefaultBufferSize(size2.getWidth(), size2.getHeight());
            Surface surface4 = new Surface(surfaceTexture3);
            surfaceRequest2.provideSurface(surface4, processorSession.executor, new ProcessorCallback(processorSession, surfaceTexture3, surface4));
            // A secondary texture is only stored. Only the primary texture gets the
            // frame-available listener on the session's handler.
            if (surfaceRequest2.isSecondary) {
                processorSession.secondaryTexture = surfaceTexture3;
                return;
            }
            processorSession.primaryTexture = surfaceTexture3;
            surfaceTexture3.setOnFrameAvailableListener(processorSession, processorSession.handler);
            return;
        }
    }
}
