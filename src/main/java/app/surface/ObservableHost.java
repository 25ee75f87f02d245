package app.surface;

import androidx.lifecycle.z_2;

/** Hosts the live state its observers watch. */
public interface ObservableHost {
    z_2 getObservers();
}
