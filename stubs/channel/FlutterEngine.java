// Stand-in for the Flutter engine: keeps one handler per method channel name and delivers a call to it,
// recording the handler's reply.
package channel;

import java.util.HashMap;
import java.util.Map;

public final class FlutterEngine {
    private static final Map<String, MethodCallHandler> handlers = new HashMap<>();

    public static void setMethodCallHandler(String channel, MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public static Reply invoke(String channel, String method, Map<String, Object> arguments) {
        Reply reply = new Reply();
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    /** What the handler answered: "success", "error" with its code, or "notImplemented". */
    public static final class Reply implements MethodResult {
        public String outcome;
        public Object value;

        @Override
        public void success(Object result) {
            outcome = "success";
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            outcome = "error";
            value = code;
        }

        @Override
        public void notImplemented() {
            outcome = "notImplemented";
        }

        @Override
        public String toString() {
            return value == null ? outcome : outcome + " " + value;
        }
    }
}
