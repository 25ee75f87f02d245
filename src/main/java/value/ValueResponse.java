package value;

/** A supplied value. */
public interface ValueResponse {
}
