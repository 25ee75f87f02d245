package d2

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

/** Store states. */
abstract class State
class Data(@JvmField val value: Any?) : State()
class Uninitialized : State()
class ReadException(@JvmField val readException: Throwable) : State()
class Final : State()

/** The store's read context, state flow and update actor (scope k, messages m, pending count n.l). */
class StoreCore(@JvmField val k: CoroutineScope, s: State) {
    @JvmField val l = MutableStateFlow<Any?>(s)
    @JvmField val m = Channel<Any?>(Channel.UNLIMITED)
    @JvmField val n = a0.z_2(AtomicInteger(), 0)
    fun f() = l.value
    fun g(): CoroutineContext = Dispatchers.IO
}

/** The data store. */
class DataStore(@JvmField val m: StoreCore) {
    @JvmField val r_3 = m
    @JvmField val v = m
}

/** Update message: apply [t] in context [c], complete [a] with the new value. */
class UpdateMessage(@JvmField val t: suspend (Any?) -> Any?, @JvmField val a: CompletableDeferred<Any?>, s: Any?, @JvmField val c: CoroutineContext)

/** Kind 2: the current state; kind 0: start action (nothing to register here). */
class o_2(val s: DataStore, c: Any?, val k: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(r: Any?): Any? = if (k == 2) s.r_3.f() else Unit
}

/** Completion action of the data flow (nothing to release here). */
class p_2(s: DataStore, c: Any?) : suspend (Any?, Any?) -> Unit {
    override suspend fun invoke(f: Any?, e: Any?) {}
}

/** Kind 3: the actor's consumer; 4: producer body of a d6.ChannelFlow; 20: process one queue item. */
class e_2(val t: Any?, val i: Any?, c: Any?, val k: Int) : suspend (Any?) -> Unit {
    constructor(t: Any?, c: Any?, k: Int) : this(t, null, c, k)

    override suspend fun invoke(r: Any?) {
        when (k) {
            3 -> {
                val a = t as StoreCore
                do {
                    val q = a.m.receive() as UpdateMessage
                    try {
                        val v = withContext(q.c) { q.t((a.l.value as Data).value) }
                        a.l.value = Data(v)
                        q.a.complete(v)
                    } catch (e: Throwable) {
                        q.a.completeExceptionally(e)
                    }
                } while ((a.n.l as AtomicInteger).decrementAndGet() != 0)
            }
            4 -> (t as d6.ChannelFlow).flow.collect { (r as camera.async.ProducerCoroutine).send(it) }
            else -> (t as i.PruningProcessingQueue).g(i)
        }
    }
}
