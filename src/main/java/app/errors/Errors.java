package app.errors;

/** Reports a broken usage rule. */
public final class Errors {
    public static void report(String message) {
        throw new IllegalStateException(message);
    }
}
