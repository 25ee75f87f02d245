package concurrent;

/** Wires a completer to whatever settles it and returns a debug tag. */
public interface CompleterSource {
    Object attachCompleter(Completer completer);
}
