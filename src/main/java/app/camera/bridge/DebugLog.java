/*
 * Thin static wrappers over android.util.Log; isEnabled reports whether the "CameraX" tag is
 * loggable at DEBUG level.
 */
package app.camera.bridge;

import android.util.Log;

/** Camera debug and warning log lines. */
public final class DebugLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static boolean isEnabled() {
        return Log.isLoggable("CameraX", Log.DEBUG);
    }
}
