package d6

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext

/** Channel-backed flow over [flow]: producer [context], [capacity] (-3 = default), [onBufferOverflow]. */
class ChannelFlow(@JvmField val flow: Flow<Any?>, @JvmField val context: CoroutineContext, @JvmField val capacity: Int, @JvmField val onBufferOverflow: BufferOverflow)
