package c6

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.*

/** Shared flow (over a kotlinx MutableSharedFlow); its own monitor guards the buffer indices. */
class SharedBuffer(r: Int) : FlowCollector<Any?> {
    @JvmField val flow = MutableSharedFlow<Any?>(r)
    @JvmField var minCollectorIndex = 0L
    val bufferSize get() = flow.replayCache.size
    val queueSize get() = 0
    val subscriptionCount get() = flow.subscriptionCount
    val head get() = 0L
    // The kotlinx buffer keeps its own indices; a replay index at the buffer end means "replay nothing".
    @OptIn(ExperimentalCoroutinesApi::class)
    fun updateBufferLocked(replayIndex: Long, minCollectorIndex: Long, bufferEndIndex: Long, queueEndIndex: Long) {
        if (replayIndex >= bufferEndIndex) flow.resetReplayCache()
    }
    override suspend fun emit(value: Any?) = flow.emit(value)
}

/** WhileSubscribed policy whose timeouts WhileSubscribedCommands reads (ms). */
class WhileSubscribed(@JvmField val s: Long, @JvmField val r: Long) : SharingStarted by SharingStarted.WhileSubscribed(s, r)

/** Subscriber count to commands, as WhileSubscribed does (defaults 0 / never reset). */
class WhileSubscribedCommands(val s: SharingStarted) : suspend (FlowCollector<Any?>, Any?) -> Unit {
    override suspend fun invoke(f: FlowCollector<Any?>, n: Any?) {
        if ((n as Int) > 0) return f.emit(SharingCommand.START)
        val w = s as? WhileSubscribed
        delay(w?.s ?: 0)
        val r = w?.r ?: Long.MAX_VALUE
        if (r > 0) { f.emit(SharingCommand.STOP); delay(r) }
        f.emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
    }
}

/** A collector that must not be emitted to. */
class ThrowingCollector(@JvmField val error: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw error
}

/** Takes camera-open requests. */
fun interface c_2 { suspend fun p(x: t_2) }

/** Open request for camera [a], results to [b]. */
class t_2(@JvmField val a: String, @JvmField val b: x.j0_2, k: Int)
