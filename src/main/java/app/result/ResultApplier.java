package app.result;

/** Applies a result. */
public interface ResultApplier {
    void applyResult(ResultValue value);
}
