package impl;

import java.util.HashMap;
import java.util.Map;

/** The tags that go with the session's capture requests. */
public class CaptureSessionState {
    public final Map<String, Integer> streamIds = new HashMap<>();
}
