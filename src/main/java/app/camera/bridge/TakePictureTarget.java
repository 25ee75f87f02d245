package app.camera.bridge;

/** Marks a completer as a take-picture request (used as its first tag). */
public interface TakePictureTarget {
}
