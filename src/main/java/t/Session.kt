package t

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.Mutex
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/** Capture session: submits parameters or requests. */
interface y0_2 {
    fun f(p: Map<*, *>, a: j0.t0_2): Deferred<Any?>
    fun g(a: a_2, p: Map<*, *>): Deferred<Any?>
    companion object { @JvmStatic fun m(s: y0_2) = s }
}

/** A request argument. */
class a_2

/** Capture pipeline state: lock [c], queued requests [e]. */
class d2_2 {
    @JvmField val c = Mutex()
    @JvmField val e: Queue<Any?> = ConcurrentLinkedQueue()
}

/** A queued capture request. */
class z1_2(@JvmField val d: CompletableDeferred<Any?>?)
