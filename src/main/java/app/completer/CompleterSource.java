package app.completer;

/** Wires a completer to whatever settles it and returns a debug label. */
public interface CompleterSource {
    Object attachCompleter(Completer completer);
}
