package app.results;

import app.camera.core.CameraStateSink;

/** Delivers a state to its sink. */
public class ResultDispatcher {
    public void dispatch(CameraStateSink sink, Object state) {
        sink.onCameraState(state);
    }
}
