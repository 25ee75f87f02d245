package app.media;

import app.print.PrintJobHolder;

/** Told how a print job ended. */
public interface PrintResultListener {
    void onPrintResult(PrintJobHolder holder, boolean success, String errorMessage);
}
