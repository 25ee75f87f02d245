package a0

import d2.Data
import d2.ReadException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Holder of [l]; kind 16 is also a flow mapping the store states of flow [l] to their data. */
class z_2(@JvmField val l: Any?, k: Int) : Flow<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) = (l as Flow<Any?>).collect {
        collector.emit(if (it is Data) it.value else if (it is ReadException) throw it.readException else error("Unexpected state $it"))
    }
}
