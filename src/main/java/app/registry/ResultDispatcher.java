package app.registry;

import java.util.HashMap;
import java.util.Map;

/** Result entries keyed by scope key, guarded by lock. */
public class ResultDispatcher {
    public final Object lock = new Object();
    public final Map entries = new HashMap();
}
