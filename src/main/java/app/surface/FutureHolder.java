package app.surface;

/** Holds a completed result. */
public class FutureHolder {
    public StateValue result;
}
