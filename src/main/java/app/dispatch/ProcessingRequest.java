package app.dispatch;

/** A capture request being processed. */
public class ProcessingRequest {
    public int requestId;
    public RequestState state;
}
