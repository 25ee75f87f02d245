package camera.async

import android.app.Activity
import android.util.Log

import camera.async.a_2
import camera.async.i_2
import camera.async.n_2
import camera.async.o_2
import camera.async.p_2
import camera.async.t_2
import camera.async.x_2
import camera.async.y_2

import c6.a0_2
import c6.h0_2
import c6.i0_2
import c6.k0
import c6.m0_2
import c6.o0_2
import c6.p0_2
import c6.q0_2
import c6.v0_2

import d0.c1_2

import d2.e0_2
import d2.r0_2
import d2.z0_2

import j0.t0_2

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext

import app.camera.bridge.g0_2

import t.d2_2
import t.y0_2
import t.z1_2

import x.b2_2
import x.j0_2
import x.l3_2
import x.n2_2

/** Sends [element] and reports a failure as a closed result instead of throwing. */
suspend fun sendCatching(channel: y_2, element: Any?): p_2 {
    val result = runCatching { channel.j(element) }
    // A success is wrapped as Unit; a failure becomes n_2 carrying the thrown exception.
    return p_2(if (result.isFailure) n_2(result.exceptionOrNull()) else Unit)
}

/** Handles one sharing command: 0 collects the upstream, 2 updates the buffer indices under the lock. */
suspend fun runSharingCommand(command: k0, upstream: c6.g_2, shared: h0_2) {
    when (command.ordinal) {
        0 -> upstream.p(shared)
        1 -> {}
        // The index update holds the shared lock. For example, m()=10, u=3 and v=2 give t(13, t,
        // 13, 15).
        2 -> synchronized(shared) {
            shared.t(
                shared.m() + shared.u,
                shared.t,
                shared.m() + shared.u,
                shared.m() + shared.u + shared.v
            )
        }
        else -> a1.g_2.c()
    }
}

suspend fun runSharing(started: q0_2, upstream: c6.g_2, shared: h0_2) {
    if (started == m0_2.a) {
        upstream.p(shared)
        return
    }
    if (started != m0_2.b) {
        // Follow the commands derived from the subscription count, restarting on each new one
        val commands = d6.k_2(o0_2(started, null), shared.e(), i5.h_2.k, -2, a_2.SUSPEND)
        val distinct = i0_2.g(i0_2.g(a1.h0_2(commands, p0_2(2, null, 0))))
        val onCommand: suspend (k0) -> Unit = { command -> runSharingCommand(command, upstream, shared) }
        val latest = d6.k_2(c6.u_2(onCommand, null), distinct, i5.h_2.k, -2, a_2.SUSPEND)
        i0_2.e(latest, 0).p(d6.p_2.k)
        return
    }
    // Wait for the first subscriber before collecting
    i0_2.i(shared.e(), a0_2(2, null, 0))
    upstream.p(shared)
}

/** Emits the current data state, then collects the follow-up flow into [collector]. */
suspend fun emitStoreData(collector: c6.h_2, store: e0_2) {
    val state = withContext(store.m.g(), d2.o_2(store, null, 2)) as d2.y0_2
    if (state is d2.d_2) {
        collector.h(state.b)
    } else {
        if (state is z0_2) {
            error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
        }
        if (state is r0_2) throw state.b
        // A p0_2 state ends the call without collecting further updates.
        if (state is d2.p0_2) return
    }

    val updates = c6.l_2(
        a0.z_2(
            a1.h0_2(
                a1.h0_2(
                    a1.h0_2(d2.o_2(store, null, 0), store.r_3.l as c6.t0_2, 3, false),
                    p0_2(2, null, 1),
                    6,
                    false
                ),
                a5.k_2(state, null, 1)
            ),
            16
        ),
        d2.p_2(store, null)
    )
    if (collector is v0_2) throw collector.k
    updates.p(collector)
}

suspend fun runStoreCase(scope: CoroutineScope,
                         store: e0_2,
                         transform: r5.p_2): Any?
{
    val ret = CompletableDeferred<Any?>()
    val req = d2.q0_2(
        transform,
        ret,
        store.r_3.f(),
        scope.coroutineContext
    )
    val actor = store.v
    val result = (actor.m as i_2).l(req)
    // A closed channel rethrows its cause, or a t_2 if it closed normally. Any o_2 failure is
    // treated as a broken invariant.
    if (result is n_2) throw result.a ?: t_2("Channel was closed normally")
    if (result is o_2) error("Check failed.")
    // Only the first pending message starts the consumer
    if (((actor.n as a0.z_2).l as AtomicInteger).getAndIncrement() == 0) {
        (actor.k as CoroutineScope).launch(block = d2.e_2(actor, null, 3))
    }
    return ret.await()
}

suspend fun collectChannelFlow(scope: CoroutineScope, collector: c6.h_2, flow: d6.e_2) {
    // Channel() does not accept -3, so that value falls back to -2, Channel.BUFFERED.
    val capacity = if (flow.l == -3) -2 else flow.l
    val channel = Channel<Any?>(capacity, flow.m)
    val producer = x_2(scope.newCoroutineContext(flow.k), channel)
    // ATOMIC makes the producer body start even if the scope is cancelled before it is dispatched.
    producer.start(CoroutineStart.ATOMIC, producer, d2.e_2(flow, null, 4))
    i0_2.h(collector, producer, true)
}

suspend fun runCameraSetUpdates(pps: g0_2, ids: List<*>, isFirstSet: s5.l_2) {
    Log.d("PipePresenceSrc", "Flow emitted new camera set: ${ids.joinToString()}")
    // Updates are dropped while monitoring is stopped. The first set starts a fresh query instead
    // of using ids.
    if (!pps.r.get()) {
        Log.d("PipePresenceSrc", "Ignoring camera update because monitoring is stopped.")
    } else if (!isFirstSet.k) {
        pps.c(ids, null)
    } else {
        Log.i("PipePresenceSrc", "Handling first camera set, triggering fresh query.")
        m0.p_2.c(pps.l())
        // The flag is cleared only after the query call, so if that call throws, the next set
        // retries it.
        isFirstSet.k = false
    }
}

suspend fun submitParameters(session: y0_2, parameters: Map<*, *>, argument: t0_2): Any? =
    y0_2.m(session).f(parameters, argument).await()

suspend fun submitRequest(session: y0_2, argument: t.a_2, parameters: Map<*, *>): Any? =
    y0_2.m(session).g(argument, parameters).await()

suspend fun runCaptureFailure(req: d2_2)
{
    val mutex = req.c
    // The lock is released in finally, even if completing an item throws; every queued item fails
    // with code 3.
    mutex.c()
    try {
        while (!req.e.isEmpty()) {
            val item = req.e.poll() as z1_2?
            item?.d?.completeExceptionally(c1_2(
                3,
                "Capture request is cancelled due to a reset",
                null
            ))
        }
    } finally {
        mutex.e(null)
    }
}

suspend fun runShutdown(be: x.g0_2)
{
    // Every registered closer is awaited before the close-all request is sent.
    runFinalize(be)

    Log.d("CXCP", "Camera2Backend#shutdownAsync: Closing all cameras (if any)")
    val acc = be.d
    (acc.a.a.h as CompletableDeferred<Any?>).complete(Unit)

    val request = l3_2()
    val done = request.a
    // A rejected close-all request never completes done by itself, so it is completed here to keep
    // the await below from hanging.
    if ((acc.e.e as i_2).l(request) is o_2) {
        Log.e("CXCP", "Camera close all request failed!")
        done.complete(Unit)
    }

    done.await()
}

suspend fun runFinalize(be: x.g0_2)
{
    // Only the read of be.g holds the be.f lock; the closers are awaited without it.
    val closers = synchronized(be.f) { be.g }
    for (b in closers) {
        Log.d("CXCP", "Camera2Backend#shutdownAsync: Awaiting closure from $b")

        val succ = (b as x.o0_2).c()
        if (!succ) Log.w("CXCP", "Failed to await closure from $b!")
    }
}

suspend fun runOpenRequest(owner: a1.k0, camId: String, onResultCb: j0_2) {
    (owner.n as c6.c_2).p(c6.t_2(camId, onResultCb, 3))
}

suspend fun runOpenCamera(camId: String, onResultCb: x.h_2, be: b2_2) {
    try {
        (be.a_3 as r4.c_2).m(camId, onResultCb)
    } catch (e: Exception) {
        Log.w("CXCP", "Failed to open " + w.q_2.b(camId), e)

        val reason = f5.l_2.k(e)
        // The callback is told only when the reason is nonzero; otherwise the exception is
        // swallowed.
        if (reason != 0)
            onResultCb.b(
                null, x.g_2(
                    n2_2.CAMERA2_EXCEPTION,
                    w.j_2(reason),
                    e,
                    2
                )
            )
        f5.l_2.k(e)
    }
}

suspend fun runActivityListener(context: Activity, op: y2.b_2, scope: x_2) {
    val listener = a1.e0_2(scope, 5)
    (op.l as z2.a_2).a(
        context,
        o2.c_2(),
        listener
    )

    f5.y_2.a(scope, f2.b_2(op, listener, 1))
}

suspend fun runProcessingLoop(scope: CoroutineScope, queue: i.c_2) {
    val pending = queue.f as f5.h_2
    val current = s5.o_2()
    var error: Throwable? = null
    while (scope.isActive) {
        try {
            // Wait for either a new element or the completion of the running job
            select<Any?> {
                (queue.e as i_2).o().invoke(a5.k_2(queue, null, 12))
                val job = current.k as Deferred<*>?
                if (job != null) {
                    job.onAwait.invoke(o.i0_2(current, null, 5))
                }
            }
        } catch (e: CancellationException) {
            Log.d("CXCP", "PruningProcessingQueue: Scope cancelled")
            break
        } catch (e: Throwable) {
            Log.e("CXCP", "Encountered exception during processing", e)
            error = e
            break
        }
        // Only one item runs at a time: a new one starts only when no job is recorded in
        // current.k.
        if (!pending.isEmpty() && current.k == null) {
            val item = pending.first()
            val job = scope.async(block = d2.e_2(queue, item, null, 20))
            // async on a scope that is already cancelled returns a cancelled job, so this is
            // checked before the item is taken off the queue.
            if (job.isCancelled) {
                Log.i("CXCP", "Unable to process $item due to Job cancellation")
                break
            }
            // If the job is already cancelled, the loop breaks before this line, so that item
            // stays at the head of the pending list.
            pending.removeFirst() // Only remove once processing has started
            current.k = job
        }
    }
    // Runs on every exit from the loop, including scope cancellation, where error stays null; any
    // captured error is rethrown only afterwards.
    i.c_2.a(queue, error)
    if (error != null) throw error
}
