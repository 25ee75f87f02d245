package app.dispatch;

import java.util.HashSet;
import java.util.Set;

/** The requests in flight. */
public class RequestQueue {
    public final Set<RequestState> activeRequests = new HashSet<>();
}
