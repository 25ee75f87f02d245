package app.completer;

/** The resolution cell of a completer. */
public class ResolverCell {
}
