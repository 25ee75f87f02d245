package camera.async

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.CoroutineContext

typealias a_2 = BufferOverflow
typealias y_2 = SendChannel<Any?>
typealias i_2 = Channel<Any?>
typealias t_2 = ClosedSendChannelException

/** Offer refused. */
open class o_2
/** Offer refused because the channel is closed (cause null = closed normally). */
class n_2(@JvmField val a: Throwable?) : o_2()
/** A send result: Unit or an n_2. */
class p_2(@JvmField val a: Any?)

// The renamed members the file calls, on the kotlinx types that do the work.
suspend fun SendChannel<Any?>.j(e: Any?) = send(e)
// Closed normally: kotlinx reports its own ClosedSendChannelException, n_2 carries null.
fun Channel<Any?>.l(e: Any?): Any? = trySend(e).let {
    if (it.isClosed) n_2(it.exceptionOrNull()?.takeUnless { x -> x is t_2 }) else if (it.isFailure) o_2() else Unit
}
fun Channel<Any?>.o() = onReceive
suspend fun Flow<Any?>.p(c: FlowCollector<Any?>) = collect(c)
suspend fun FlowCollector<Any?>.h(v: Any?) = emit(v)
suspend fun Mutex.c() = lock()
fun Mutex.e(o: Any?) = unlock(o)

/** Producer coroutine: sends into [ch], closes it when the body ends (with the failure as cause). */
@OptIn(InternalCoroutinesApi::class)
class x_2(c: CoroutineContext, @JvmField val ch: Channel<Any?>) : AbstractCoroutine<Unit>(c, true, true), ProducerScope<Any?>, SendChannel<Any?> by ch {
    override val channel get() = this
    override fun onCompleted(value: Unit) { ch.close() }
    override fun onCancelled(cause: Throwable, handled: Boolean) { ch.close(cause) }
}
