package f5

import android.hardware.camera2.CameraAccessException

/** Error code of a camera-open failure (0 = nothing to report). */
object l_2 { @JvmStatic fun k(e: Throwable) = (e as? CameraAccessException)?.reason ?: 0 }
