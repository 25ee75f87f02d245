package transform;

/** A generic one-argument function. */
public interface Transform {
    Object apply(Object value);
}
