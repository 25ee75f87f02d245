package app.surface;

import androidx.lifecycle.a0_2;

/** Observes a host's state. */
public interface StateObserver extends a0_2 {
}
