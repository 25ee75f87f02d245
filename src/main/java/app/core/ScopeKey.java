package app.core;

/** Key of a dispatcher entry; entries of one scope share the id. */
public class ScopeKey {
    public final Object id;

    public ScopeKey(Object id) {
        this.id = id;
    }
}
