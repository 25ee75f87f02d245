// Stand-in for the Flutter engine's method result: the reply side of one call.
package channel;

import app.camera.bridge.ChannelResult;

public interface MethodResult extends ChannelResult {
}
