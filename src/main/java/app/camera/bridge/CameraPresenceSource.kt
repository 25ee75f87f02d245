package app.camera.bridge

import java.util.concurrent.atomic.AtomicBoolean

/** Camera presence source: monitoring flag [r], current id set [ids], fresh query [q]. */
class CameraPresenceSource(@JvmField val q: () -> Unit) {
    @JvmField val r = AtomicBoolean()
    @JvmField var ids: List<*>? = null
    fun c(i: List<*>, x: Any?) { ids = i }
    fun l() = q
}
