/*
 * Concatenates the four parts in order; a null part becomes the text null.
 */
package messaging;

/** Builds diagnostic text. */
public final class Diagnostics {
    public static String concat(String a, Object b, String c, String d) {
        return a + b + c + d;
    }
}
