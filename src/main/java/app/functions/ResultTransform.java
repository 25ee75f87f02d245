package app.functions;

/** Maps an input to a result. */
public interface ResultTransform {
    Object transform(Object input);
}
