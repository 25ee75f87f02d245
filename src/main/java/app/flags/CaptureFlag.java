package app.flags;

/** Whether a capture is in progress. */
public class CaptureFlag {
    public boolean value;
}
