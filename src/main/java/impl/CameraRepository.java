package impl;

import app.surface.SessionGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/** The open cameras by id; owners are the ones being released. */
public class CameraRepository extends SessionGroup {
    public final Map<Object, CameraInstance> cameras = new LinkedHashMap<>();
}
