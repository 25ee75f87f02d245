package pigeon;

import java.util.HashMap;
import java.util.Map;

/** Host side of the instance manager's channel. */
public class InstanceManagerHandler {
    public final Api api = new Api();

    public static class Api {
        public InstanceManager instanceManager = new InstanceManager();
    }

    /** Keeps instances by id. */
    public static class InstanceManager {
        public final Map<Long, Object> instances = new HashMap<>();

        public Object remove(long id, RemoveCallback callback) {
            return instances.remove(id);
        }
    }
}
