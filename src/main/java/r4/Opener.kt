package r4

/** Opens a camera, reporting through the callback. */
fun interface c_2 { suspend fun m(id: String, cb: x.h_2) }
