package app.surface;

/** A state's current value. */
public class StateValue {
    public Object value;
}
