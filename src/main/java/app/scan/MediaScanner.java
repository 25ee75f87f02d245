package app.scan;

import android.app.ActivityThread;
import android.media.MediaScannerConnection;

/** Adds a saved file to the media store. */
public final class MediaScanner {
    public static void scanFile(String absolutePath, ScanListener listener) {
        MediaScannerConnection.scanFile(ActivityThread.currentApplication(), new String[] {absolutePath}, null, listener);
    }
}
