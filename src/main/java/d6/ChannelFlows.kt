package d6

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.*
import kotlin.coroutines.CoroutineContext

/** Channel-backed flow over [s]: producer context [k], capacity [l] (-3 = default), overflow [m]. */
class e_2(@JvmField val s: Flow<Any?>, @JvmField val k: CoroutineContext, @JvmField val l: Int, @JvmField val m: BufferOverflow)

/** transformLatest: a new value cancels the transform still running for the previous one. */
@OptIn(ExperimentalCoroutinesApi::class)
fun k_2(t: suspend (FlowCollector<Any?>, Any?) -> Unit, u: Flow<Any?>, c: CoroutineContext, n: Int, o: BufferOverflow) =
    u.transformLatest(t).buffer(n, o).flowOn(c)

object p_2 { @JvmField val k = FlowCollector<Any?> {} }
