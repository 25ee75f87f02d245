/*
 * Plain mutable GL-state holder; outputs keeps registered surfaces in insertion order without
 * duplicates.
 */
package app.encoder;

import app.rendering.ProcessingFormat;

import android.view.Surface;

import java.util.LinkedHashSet;
import java.util.Set;

/** The encoder's GL state and render targets. */
public class EncoderState {
    public boolean initialized;
    public Thread glThread;
    public int inputTextureId;
    public Object surface;
    public Object config;
    public Object target;
    public ProcessingFormat format = ProcessingFormat.DEFAULT;
    public final Set<Surface> outputs = new LinkedHashSet<>();

    public void registerOutputSurface(Surface output) {
        outputs.add(output);
    }

    /**
     * Only Surface targets are registered; any other object, null included, is ignored.
     */
    public void refresh(Object target) {
        if (target instanceof Surface) {
            registerOutputSurface((Surface) target);
        }
    }
}
