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
    /**
     * Meaning of these fields depends on kind and on which interface method is called; each method
     * casts them to its own types, so a mismatched pairing fails with ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final int kind;

    public PipelineCallbackAdapter(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public void releaseAndNotify(TaskResult taskResult) {
        CaptureFlag flag = (CaptureFlag) first;
        TaskCompletionHandler handler = (TaskCompletionHandler) second;
        // The flag is cleared before the handler runs, so the handler already sees it as false.
        flag.value = false;
        handler.onResult(taskResult);
    }

    @Override
    public void onFrameInfo(FrameInfo res) {
        EncoderSession surface = (EncoderSession) first;
        SurfaceRequest surfaceOutput = (SurfaceRequest) second;

        ProcessingFormat format;
        // YUV is chosen only when the request supports it and this frame asks for it; otherwise
        // DEFAULT.
        if (surfaceOutput.capabilities.supportsYuv() && res.yuv) {
            format = ProcessingFormat.YUV;
        } else {
            format = ProcessingFormat.DEFAULT;
        }
        EncoderState state = surface.state;
        // Enabling and verification run on every frame, even when the format is unchanged.
        ProcessingUtil.setEnabled(state.surface, true);
        ProcessingUtil.verify(state.config);
        // Refresh only on a real format change, so repeated frames with the same format do not
        // rebuild the target.
        if (state.format != format) {
            state.format = format;
            state.refresh(state.target);
        }
    }

    @Override
    public void addListener(CameraRepositoryListener state) {
        switch (kind) {
            // Kind 2 registers first as a SurfaceOutput; every other kind treats first as an
            // EncoderStep.
            case 2 -> {
                SurfaceOutput surface = (SurfaceOutput) first;
                CameraRepositoryEntry surfaceOutput = (CameraRepositoryEntry) second;
                surfaceOutput.addListener(surface);
            }
            default -> {
                EncoderStep surface = (EncoderStep) first;
                CameraRepositoryEntry surfaceOutput = (CameraRepositoryEntry) second;
                surfaceOutput.addListener(surface);
            }
        }
    }

    @Override
    public ListenableFuture apply(Object input) {
        CaptureSessionHolder takePicturePipeline =
                (CaptureSessionHolder) first;
        ArrayList<CaptureRequestHolder> requests = (ArrayList<CaptureRequestHolder>) second;

        DispatchingCallback callbackSet =
                (DispatchingCallback) takePicturePipeline.callback;
        // Only the first request's options are read, so an empty list throws
        // IndexOutOfBoundsException. Missing keys give quality 100 and rotation 0.
        int quality =
                requests.get(0).options.getOption(CaptureRequestHolder.QUALITY_KEY, 100);
        int rotation =
                requests.get(0).options.getOption(CaptureRequestHolder.ROTATION_KEY, 0);
        RecordingSession callback = ((PipelineHolder) callbackSet.target).recordingSession;
        // Without a recording session nothing is submitted and the caller gets an already failed
        // future.
        if (callback == null) {
            Exception throwable =
                    new Exception("Failed to take picture: pipeline is not ready.");
            return new FailedFuture(throwable, 1);
        } else {
            EncoderSession processor = (EncoderSession) callback.encoderSession;
            Completer completer = new Completer();
            completer.cell = new ResolverCell();
            CompleterImpl pc = new CompleterImpl(completer);
            completer.impl = pc;
            completer.tag = TakePictureTarget.class;
            try {
                EncoderParams request = new EncoderParams(quality, rotation, completer);
                processor.submit(new DispatchRunnable(processor, request, 25), new DispatchTask(completer, 20));
                // The tag becomes this string only after submit returns; if submit throws, it
                // keeps the class tag and pc is failed.
                completer.tag = "DefaultSurfaceProcessor#snapshot";
            } catch (Exception e) {
                pc.fail(e);
            }
            // Both outcomes return a future over pc; failures arrive through it rather than as a
            // thrown exception.
            return ImmediateFuture.wrap(pc);
        }
    }

    @Override
    public Object attachCompleter(Completer completerWithCompleterAttached) {
        switch (kind) {
            case 0 -> {
                CoroutineScope deferred = (CoroutineScope) first;
                String coroutineDeferred = (String) second;

                // The completer is settled when the deferred job completes; second is returned as
                // the label.
                CoroutineCallback deferredParent =
                        new CoroutineCallback(completerWithCompleterAttached, deferred, 2);
                ((CoroutineJob) deferred).invokeOnCompletion(deferredParent);
                return coroutineDeferred;
            }
            case 1 -> {
                AudioEncoder recordingEngine = (AudioEncoder) first;
                EncoderConfig attachedSurfaceRecording =
                        (EncoderConfig) second;
                EncoderCallback callback =
                        new EncoderCallback(
                                recordingEngine, completerWithCompleterAttached, 0);
                ExecutorHolder executorHolder = recordingEngine.executorHolder;
                CancellationSignal signal =
                        recordingEngine.cancellationSignal;
                EncoderStep executor =
                        new EncoderStep(recordingEngine, callback, 1);
                // The step is queued before the session is tracked; both share the engine's
                // cancellation signal.
                executorHolder.executor.execute(new EncoderRunnable(executorHolder, signal, executor, 2));
                recordingEngine.sessionHolder.track(
                        new RecordingSession(
                                recordingEngine, completerWithCompleterAttached,
                                callback,
                                attachedSurfaceRecording
                        ),
                        signal);
                return "audioEncodingFuture";
            }
            default -> {
                SurfaceRequest pipeline = (SurfaceRequest) first;
                AtomicReference<Completer> ref =
                        (AtomicReference<Completer>) second;

                // The completer is stored so a later caller can complete it; the hash code in the
                // label tells requests apart.
                ref.set(completerWithCompleterAttached);

                return "SurfaceRequest-surface-recreation("
                        + pipeline.hashCode()
                        + ")";
            }
        }
    }
}
