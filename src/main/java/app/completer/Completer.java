package app.completer;

/** Settles the CompleterImpl made for it (set, setException, setCancelled); tag is a debug tag. */
public class Completer extends concurrent.Completer {
    public ResolverCell cell;
    public CompleterImpl impl;
    public Object tag;
}
