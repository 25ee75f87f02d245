package x

import kotlinx.coroutines.CompletableDeferred

/** Camera backend: device manager [d], lock [f], closers [g]. */
class Camera2Backend(@JvmField val d: DeviceManager, @JvmField val g: Iterable<*>) { @JvmField val f = Any() }
/** [a].a.h: shutdown signal; [e].e: request channel. */
class DeviceManager(@JvmField val a: Holder, @JvmField val e: Cell)
class Holder(@JvmField val a: Cell)
class Cell(@JvmField val e: Any?, @JvmField val h: Any?)

/** Awaits a closer; false = failed. */
fun interface o0_2 { suspend fun c(): Boolean }

/** Close-all request. */
class CloseAllRequest { @JvmField val a = CompletableDeferred<Unit>() }

class b2_2(@JvmField val a_3: Any?)
interface j0_2
fun interface h_2 { fun b(d: Any?, e: g_2) }
class g_2(@JvmField val a: n2_2, @JvmField val b: w.j_2, @JvmField val c: Throwable, @JvmField val d: Int)
enum class n2_2 { CAMERA2_EXCEPTION }
