package app.encoder;

import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/** Gives an output surface and sends its events to the listener on the executor. */
public interface SurfaceSource {
    Surface getSurface(Executor executor, Consumer<Object> listener);
}
