package i

import kotlinx.coroutines.channels.Channel

/** Pruning processing queue: input channel [e], pending items [f] (an ArrayDeque), processing [g]. */
class PruningProcessingQueue(@JvmField val e: Any?, @JvmField val f: Any?, @JvmField val g: suspend (Any?) -> Unit) {
    companion object {
        /** Cleanup on loop exit: closes the input and drops the pending items. */
        @JvmStatic fun a(q: PruningProcessingQueue, e: Throwable?) {
            (q.e as Channel<*>).close(e)
            (q.f as ArrayDeque<*>).clear()
        }
    }
}
