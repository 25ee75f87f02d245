package app.camera.capture;

import java.util.HashMap;

/** A capture request and its options. */
public class CaptureRequestHolder {
    public static final String QUALITY_KEY = "jpegQuality";
    public static final String ROTATION_KEY = "rotation";
    public final Options options = new Options();

    /** Integer options by key. */
    public static class Options extends HashMap<Object, Integer> {
        public int getOption(Object key, int def) {
            return getOrDefault(key, def);
        }
    }
}
