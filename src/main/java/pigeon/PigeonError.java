/*
 * Carries a pigeon code, message and details as an unchecked exception; details is typed Object,
 * but the constructor accepts only a String.
 */
package pigeon;

/** A pigeon error triple. */
public class PigeonError extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public PigeonError(String code, String message, String details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
