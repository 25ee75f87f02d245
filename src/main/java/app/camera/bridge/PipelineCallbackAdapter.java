/*
 * Implements four callback interfaces on one object whose two untyped fields each method casts
 * differently, and addListener and attachCompleter also branch on kind. Its methods clear a
 * capture flag before forwarding a task result, switch an encoder's processing format from frame
 * info, forward repository listeners, start a snapshot through the recording pipeline, and wire a
 * Completer to a coroutine job, an audio encoder or an AtomicReference. Calling a method that does
 * not match the constructor arguments fails with ClassCastException.
 */
package app.camera.bridge;

import app.media.AudioEncoder;
import app.media.DispatchTask;
import app.media.EncoderCallback;
import app.media.EncoderConfig;
import app.media.EncoderRunnable;
import app.media.EncoderStep;
import app.media.RecordingSession;

import app.dispatch.DispatchRunnable;

import app.camera.core.FrameInfo;
import app.camera.core.ResultConsumer;
import app.camera.core.SurfaceOutput;
import app.core.SurfaceRequest;

import app.camera.capture.CameraRepositoryEntry;
import app.camera.capture.CameraRepositoryListener;
import app.camera.capture.CaptureRequestHolder;
import app.camera.capture.CaptureSessionHolder;

import app.signals.CancellationSignal;

import app.executors.ExecutorHolder;

import app.completer.Completer;
import app.completer.CompleterImpl;
import app.completer.CompleterSource;
import app.completer.ResolverCell;

import app.futures.FailedFuture;
import app.futures.FutureSource;
import app.futures.ImmediateFuture;

import app.concurrent.ListenableFuture;

import app.flags.CaptureFlag;

import app.encoder.EncoderParams;
import app.encoder.EncoderSession;
import app.encoder.EncoderState;

import app.rendering.ProcessingFormat;
import app.rendering.ProcessingUtil;

import app.pipeline.PipelineHolder;

import app.tasks.TaskCompletionHandler;
import app.tasks.TaskResult;

import app.coroutines.CoroutineJob;
import app.coroutines.CoroutineScope;

import app.jobs.CoroutineCallback;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Adapter for pipeline-related callbacks. Kind-dispatched. */
public final class PipelineCallbackAdapter implements CompleterSource, CameraRepositoryEntry, ResultConsumer, FutureSource {
    public final Object first;
    public final Object second;
    public final int kind;

    public PipelineCallbackAdapter(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The flag is cleared before the handler runs, so code reached from onResult already sees it
     * as false.
     */
    public void releaseAndNotify(TaskResult taskResult) {
        CaptureFlag flag = (CaptureFlag) first;
        TaskCompletionHandler handler = (TaskCompletionHandler) second;
        flag.value = false;
        handler.onResult(taskResult);
    }

    @Override
    public void onFrameInfo(FrameInfo frameInfo) {
        EncoderSession session = (EncoderSession) first;
        SurfaceRequest request = (SurfaceRequest) second;

        // YUV is chosen only when the request supports it and the frame reports yuv. For example,
        // supportsYuv true with frameInfo.yuv false gives DEFAULT.
        ProcessingFormat format;
        if (request.capabilities.supportsYuv() && frameInfo.yuv) {
            format = ProcessingFormat.YUV;
        } else {
            format = ProcessingFormat.DEFAULT;
        }
        EncoderState state = session.state;
        // Processing is enabled and the config verified on every frame, even when the format is
        // unchanged.
        ProcessingUtil.setEnabled(state.surface, true);
        ProcessingUtil.verify(state.config);
        // The target is refreshed only on an actual format change, so repeated frames in the same
        // format skip the refresh.
        if (state.format != format) {
            state.format = format;
            state.refresh(state.target);
        }
    }

    @Override
    public void addListener(CameraRepositoryListener state) {
        // The state argument is ignored. Kind 2 registers the stored SurfaceOutput and every other
        // kind the stored EncoderStep on the stored entry.
        switch (kind) {
            case 2 -> {
                SurfaceOutput listener = (SurfaceOutput) first;
                CameraRepositoryEntry entry = (CameraRepositoryEntry) second;
                entry.addListener(listener);
            }
            default -> {
                EncoderStep listener = (EncoderStep) first;
                CameraRepositoryEntry entry = (CameraRepositoryEntry) second;
                entry.addListener(listener);
            }
        }
    }

    @Override
    public ListenableFuture apply(Object input) {
        CaptureSessionHolder sessionHolder =
                (CaptureSessionHolder) first;
        ArrayList<CaptureRequestHolder> requests = (ArrayList<CaptureRequestHolder>) second;

        DispatchingCallback dispatchingCallback =
                (DispatchingCallback) sessionHolder.callback;
        // Quality and rotation come only from the first request and default to 100 and 0 when
        // unset. An empty list throws IndexOutOfBoundsException.
        int quality =
                requests.get(0).options.getOption(CaptureRequestHolder.QUALITY_KEY, 100);
        int rotation =
                requests.get(0).options.getOption(CaptureRequestHolder.ROTATION_KEY, 0);
        RecordingSession session = ((PipelineHolder) dispatchingCallback.target).recordingSession;
        // Without a recording session, the snapshot is returned as an already-failed future
        // instead of throwing.
        if (session == null) {
            Exception exception =
                    new Exception("Failed to take picture: pipeline is not ready.");
            return new FailedFuture(exception, 1);
        } else {
            EncoderSession encoderSession = (EncoderSession) session.encoderSession;
            // The completer gets its cell, impl and tag before submit, so the submitted runnable
            // and task receive a fully wired completer.
            Completer completer = new Completer();
            completer.cell = new ResolverCell();
            CompleterImpl impl = new CompleterImpl(completer);
            completer.impl = impl;
            completer.tag = TakePictureTarget.class;
            try {
                EncoderParams params = new EncoderParams(quality, rotation, completer);
                encoderSession.submit(new DispatchRunnable(encoderSession, params, 25), new DispatchTask(completer, 20));
                // The tag becomes this string only after submit returns; if submit throws, it
                // keeps the class tag and impl is failed.
                completer.tag = "DefaultSurfaceProcessor#snapshot";
            } catch (Exception e) {
                impl.fail(e);
            }
            // Both outcomes return a future over impl; failures arrive through it rather than as a
            // thrown exception.
            return ImmediateFuture.wrap(impl);
        }
    }

    @Override
    public Object attachCompleter(Completer completer) {
        // Each branch returns a string: kind 0 returns the supplied label, kind 1 a fixed name,
        // and any other kind a text built from the request's hash code.
        switch (kind) {
            case 0 -> {
                CoroutineScope deferred = (CoroutineScope) first;
                String label = (String) second;

                CoroutineCallback callback =
                        new CoroutineCallback(completer, deferred, 2);
                ((CoroutineJob) deferred).invokeOnCompletion(callback);
                return label;
            }
            case 1 -> {
                AudioEncoder audioEncoder = (AudioEncoder) first;
                EncoderConfig config =
                        (EncoderConfig) second;
                EncoderCallback callback =
                        new EncoderCallback(
                                audioEncoder, completer, 0);
                ExecutorHolder executorHolder = audioEncoder.executorHolder;
                CancellationSignal signal =
                        audioEncoder.cancellationSignal;
                EncoderStep step =
                        new EncoderStep(audioEncoder, callback, 1);
                // The encoder step runs on the encoder's executor, and the new RecordingSession is
                // tracked with the same cancellation signal.
                executorHolder.executor.execute(new EncoderRunnable(executorHolder, signal, step, 2));
                audioEncoder.sessionHolder.track(
                        new RecordingSession(
                                audioEncoder, completer,
                                callback,
                                config
                        ),
                        signal);
                return "audioEncodingFuture";
            }
            default -> {
                SurfaceRequest request = (SurfaceRequest) first;
                AtomicReference<Completer> ref =
                        (AtomicReference<Completer>) second;

                // The completer is published through the reference, and each call replaces
                // whatever completer it held before.
                ref.set(completer);

                // For example, a request whose hashCode is 42 yields
                // SurfaceRequest-surface-recreation(42).
                return "SurfaceRequest-surface-recreation("
                        + request.hashCode()
                        + ")";
            }
        }
    }
}
