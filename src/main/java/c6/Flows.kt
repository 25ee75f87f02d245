package c6

import camera.async.x_2
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.*

typealias g_2 = Flow<Any?>
typealias h_2 = FlowCollector<Any?>
typealias k0 = SharingCommand
typealias q0_2 = SharingStarted
typealias t0_2 = StateFlow<*>

/** Shared flow (over a kotlinx MutableSharedFlow); its own monitor guards the indices. */
class h0_2(r: Int) : FlowCollector<Any?> {
    @JvmField val f = MutableSharedFlow<Any?>(r)
    @JvmField var t = 0L
    val u get() = f.replayCache.size
    val v get() = 0
    fun e() = f.subscriptionCount
    fun m() = 0L
    // The kotlinx buffer keeps its own indices; a replay index at the buffer end means "replay nothing".
    @OptIn(ExperimentalCoroutinesApi::class)
    fun t(r: Long, c: Long, b: Long, q: Long) { if (r >= b) f.resetReplayCache() }
    override suspend fun emit(value: Any?) = f.emit(value)
}

object m0_2 {
    @JvmField val a = SharingStarted.Eagerly
    @JvmField val b = SharingStarted.Lazily
}

/** WhileSubscribed policy whose timeouts o0_2 reads (ms). */
class WhileSubscribed(@JvmField val s: Long, @JvmField val r: Long) : SharingStarted by SharingStarted.WhileSubscribed(s, r)

object i0_2 {
    @JvmStatic fun g(f: Flow<Any?>) = f.distinctUntilChanged()
    @JvmStatic fun e(f: Flow<Any?>, c: Int) = f.buffer(c)
    @JvmStatic suspend fun i(f: Flow<Any?>, p: suspend (Any?) -> Boolean) = f.first(p)
    @JvmStatic suspend fun h(c: FlowCollector<Any?>, p: x_2, b: Boolean) = try { c.emitAll(p.ch) } finally { p.cancel() }
}

/** Predicates: kind 0 = not START, kind 1 = not the final store state. */
class p0_2(n: Int, c: Any?, val k: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(v: Any?) = if (k == 0) v != SharingCommand.START else v !is d2.p0_2
}

/** Predicate: a subscriber is there. */
class a0_2(n: Int, c: Any?, k: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(v: Any?) = (v as Int) > 0
}

/** Subscriber count to commands, as WhileSubscribed does (defaults 0 / never reset). */
class o0_2(val s: SharingStarted, c: Any?) : suspend (FlowCollector<Any?>, Any?) -> Unit {
    override suspend fun invoke(f: FlowCollector<Any?>, n: Any?) {
        if ((n as Int) > 0) return f.emit(SharingCommand.START)
        val w = s as? WhileSubscribed
        delay(w?.s ?: 0)
        val r = w?.r ?: Long.MAX_VALUE
        if (r > 0) { f.emit(SharingCommand.STOP); delay(r) }
        f.emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
    }
}

/** Runs the action for each command. */
class u_2(val a: suspend (SharingCommand) -> Unit, c: Any?) : suspend (FlowCollector<Any?>, Any?) -> Unit {
    override suspend fun invoke(f: FlowCollector<Any?>, v: Any?) = a(v as SharingCommand)
}

fun l_2(u: Flow<Any?>, a: suspend (FlowCollector<Any?>, Throwable?) -> Unit) = u.onCompletion(a)

/** A collector that must not be emitted to. */
class v0_2(@JvmField val k: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw k
}

/** Takes camera-open requests. */
fun interface c_2 { suspend fun p(x: t_2) }

/** Open request for camera [a], results to [b]. */
class t_2(@JvmField val a: String, @JvmField val b: x.j0_2, k: Int)
