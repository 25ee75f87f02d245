/*
 * Pairs a request id with the CameraError that request failed with, so the failure can be traced
 * to its request.
 */
package capture;

import core.CameraError;

/** The error of one request. */
public class RequestFailure {
    public final int requestId;
    public final CameraError error;

    public RequestFailure(int requestId, CameraError error) {
        this.requestId = requestId;
        this.error = error;
    }
}
