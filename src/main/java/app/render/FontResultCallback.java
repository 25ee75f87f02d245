package app.render;

import android.graphics.Typeface;

/** Receives a loaded font. */
public interface FontResultCallback {
    void onFontRetrieved(Typeface typeface);
}
