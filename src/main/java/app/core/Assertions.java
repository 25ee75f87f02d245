/*
 * Single precondition helper: a false condition becomes an IllegalStateException carrying the
 * message.
 */
package app.core;

/** State preconditions. */
public final class Assertions {
    public static void checkState(String message, boolean ok) {
        if (!ok) {
            throw new IllegalStateException(message);
        }
    }
}
