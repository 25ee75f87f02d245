package app.surface;

import app.registry.ResultDispatcher;

/** Owns a result dispatcher. */
public class DispatchOwner {
    public final ResultDispatcher dispatcher = new ResultDispatcher();
}
