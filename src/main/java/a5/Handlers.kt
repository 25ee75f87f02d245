package a5

/** Kind 1: drops the state [c] already emitted; kind 12: queues a received element on i.PruningProcessingQueue [c]. */
class k_2(val c: Any?, x: Any?, val k: Int) : suspend (Any?) -> Boolean {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(v: Any?) = if (k == 1) v === c else ((c as i.PruningProcessingQueue).f as ArrayDeque<Any?>).add(v)
}
