/*
 * Builds a new map from permission name to whether the context holds it, using
 * Context.checkSelfPermission.
 */
package app.context;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/** Whether a context holds the camera and audio permissions. */
public final class ContextPermissions {
    public static Map<String, Boolean> getPermissions(Context context) {
        Map<String, Boolean> granted = new HashMap<>();
        // Only CAMERA and RECORD_AUDIO are checked, so the map always has exactly these two keys;
        // a denied permission maps to false rather than being left out.
        for (String p : new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            granted.put(p, context.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED);
        }
        return granted;
    }
}
