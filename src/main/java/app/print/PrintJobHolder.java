package app.print;

import app.media.PrintResultListener;

import android.print.PrintJob;

/** A print job and who to tell its result. */
public class PrintJobHolder {
    public PrintResultListener listener;
    public PrintJob printJob;
}
