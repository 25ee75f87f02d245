package value;

/** A request for a value. */
public interface ValueRequest {
}
