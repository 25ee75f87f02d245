package camera.async

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlin.coroutines.CoroutineContext

/** Offer refused. */
open class SendRefused
/** Offer refused because the channel is closed (cause null = closed normally). */
class ChannelClosed(@JvmField val cause: Throwable?) : SendRefused()
/** A send result: Unit or a ChannelClosed. */
class SendResult(@JvmField val value: Any?)

/** Offers without suspending: Unit when taken, else a SendRefused (a ChannelClosed when closed). */
// Closed normally: kotlinx reports its own ClosedSendChannelException, ChannelClosed carries null.
fun Channel<Any?>.tryOffer(e: Any?): Any? = trySend(e).let {
    if (it.isClosed) ChannelClosed(it.exceptionOrNull()?.takeUnless { x -> x is ClosedSendChannelException }) else if (it.isFailure) SendRefused() else Unit
}

/** Emits everything the producer sends, then cancels it. */
suspend fun FlowCollector<Any?>.emitAll(p: ProducerCoroutine) = try { emitAll(p.ch) } finally { p.cancel() }

/** Producer coroutine: sends into [ch], closes it when the body ends (with the failure as cause). */
@OptIn(InternalCoroutinesApi::class)
class ProducerCoroutine(c: CoroutineContext, @JvmField val ch: Channel<Any?>) : AbstractCoroutine<Unit>(c, true, true), ProducerScope<Any?>, SendChannel<Any?> by ch {
    override val channel get() = this
    override fun onCompleted(value: Unit) { ch.close() }
    override fun onCancelled(cause: Throwable, handled: Boolean) { ch.close(cause) }
}
