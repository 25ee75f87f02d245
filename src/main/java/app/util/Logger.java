/*
 * Forwards camera log lines to Android's Log at error priority, with or without an attached
 * throwable.
 */
package app.util;

import android.util.Log;

/** Logging for the camera code. */
public final class Logger {
    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void logMessage(String tag, String message) {
        Log.e(tag, message);
    }
}
