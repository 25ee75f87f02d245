package app.media;

/** Holds a live value (an androidx.lifecycle.z_2). */
public class LiveState {
    public Object liveData;
}
