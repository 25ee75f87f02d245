package app.pipeline;

import app.media.RecordingSession;

/** The pipeline's recording session; null while the pipeline is not ready. */
public class PipelineHolder {
    public RecordingSession recordingSession;
}
