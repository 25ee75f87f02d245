// Stand-in for the Flutter engine's method-call handler interface.
package channel;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
