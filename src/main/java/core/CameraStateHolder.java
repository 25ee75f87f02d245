package core;

import java.util.ArrayList;
import java.util.List;

/** The camera state: its controller, pending entries and the active index (-1: none). */
public class CameraStateHolder {
    public final Object lock = new Object();
    public final Controller controller = new Controller();
    public final List<Object> pending = new ArrayList<>();
    public int activeIndex;

    public static class Controller {
        public boolean enabled = true;

        public void disable() {
            enabled = false;
        }
    }
}
