package app.scan;

import android.media.MediaScannerConnection;

/** Told when a scan is done. */
public interface ScanListener extends MediaScannerConnection.OnScanCompletedListener {
}
