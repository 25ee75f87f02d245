package a0

import d2.d_2
import d2.r0_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Holder of [l]; kind 16 is also a flow mapping the store states of flow [l] to their data. */
class z_2(@JvmField val l: Any?, k: Int) : Flow<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) = (l as Flow<Any?>).collect {
        collector.emit(if (it is d_2) it.b else if (it is r0_2) throw it.b else error("Unexpected state $it"))
    }
}
