package f5

import android.hardware.camera2.CameraAccessException
import camera.async.x_2
import kotlinx.coroutines.channels.awaitClose

typealias h_2 = ArrayDeque<Any?>

/** Error code of a camera-open failure (0 = nothing to report). */
object l_2 { @JvmStatic fun k(e: Throwable) = (e as? CameraAccessException)?.reason ?: 0 }

object y_2 { @JvmStatic suspend fun a(s: x_2, b: () -> Unit) = s.awaitClose(b) }
