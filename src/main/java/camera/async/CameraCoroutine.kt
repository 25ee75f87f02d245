/*
 * Suspending helpers that join channels, flows and locks for a data store, a shared flow and
 * camera control. The channel helpers turn a closed or refused send into a value or a specific
 * exception. The sharing helpers choose how an upstream flow is collected into a SharedBuffer from
 * its SharingStarted policy. The store helpers either read a state and then follow later updates,
 * or queue an update message and wait for its reply. The camera helpers log progress, fail pending
 * requests under a mutex, send a close-all request and wait for it, and run a loop that processes
 * queued items one at a time.
 */
package camera.async

import android.app.Activity
import android.util.Log

import camera.async.ChannelClosed
import camera.async.ProducerCoroutine
import camera.async.SendRefused
import camera.async.SendResult

import c6.SharedBuffer
import c6.ThrowingCollector
import c6.WhileSubscribedCommands

import d0.c1_2

import d2.DataStore
import d2.ReadException
import d2.Uninitialized

import j0.t0_2

import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Consumer

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext

import app.camera.bridge.CameraPresenceSource

import t.d2_2
import t.y0_2
import t.z1_2

import x.b2_2
import x.j0_2
import x.CloseAllRequest
import x.n2_2

/** Sends [element] and reports a failure as a closed result instead of throwing. */
suspend fun sendCatching(channel: SendChannel<Any?>, element: Any?): SendResult {
    // runCatching catches every Throwable, including a CancellationException, so a cancelled send
    // is also reported as ChannelClosed rather than propagated.
    val result = runCatching { channel.send(element) }
    // A success is wrapped as Unit; a failure becomes ChannelClosed carrying the thrown exception.
    return SendResult(if (result.isFailure) ChannelClosed(result.exceptionOrNull()) else Unit)
}

/** Handles one sharing command: START collects the upstream, STOP_AND_RESET_REPLAY_CACHE updates the buffer indices under the lock. */
suspend fun runSharingCommand(command: SharingCommand, upstream: Flow<Any?>, shared: SharedBuffer) {
    when (command) {
        SharingCommand.START -> upstream.collect(shared)
        SharingCommand.STOP -> {}
        // The index update holds the shared lock. For example, head=10, bufferSize=3 and
        // queueSize=2 give updateBufferLocked(13, minCollectorIndex, 13, 15).
        SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> synchronized(shared) {
            shared.updateBufferLocked(
                shared.head + shared.bufferSize,
                shared.minCollectorIndex,
                shared.head + shared.bufferSize,
                shared.head + shared.bufferSize + shared.queueSize
            )
        }
    }
}

@OptIn(ExperimentalCoroutinesApi::class)
suspend fun runSharing(started: SharingStarted, upstream: Flow<Any?>, shared: SharedBuffer) {
    // Eagerly collects at once and returns when the upstream ends. Lazily waits for a first
    // subscriber. Every other policy is driven by the commands derived from it.
    if (started == SharingStarted.Eagerly) {
        upstream.collect(shared)
        return
    }
    if (started != SharingStarted.Lazily) {
        // Follow the commands derived from the subscription count, restarting on each new one
        val commands = shared.subscriptionCount.transformLatest(WhileSubscribedCommands(started))
        // Commands before the first START are dropped, so an initial STOP or reset does nothing.
        // Repeats of the same command are then collapsed.
        val distinct = commands.dropWhile { it != SharingCommand.START }.distinctUntilChanged().distinctUntilChanged()
        val onCommand: suspend (SharingCommand) -> Unit = { command -> runSharingCommand(command, upstream, shared) }
        // transformLatest cancels the running handler when a new command arrives, so a START
        // collection in progress is cancelled by a later STOP.
        val latest = distinct.transformLatest<Any?, Any?> { onCommand(it as SharingCommand) }
        // Collecting with no action keeps this call suspended until the command flow ends or the
        // caller is cancelled.
        latest.buffer(Channel.RENDEZVOUS).collect()
        return
    }
    // Wait for the first subscriber before collecting
    shared.subscriptionCount.first { it > 0 }
    upstream.collect(shared)
}

/** Emits the current data state, then collects the follow-up flow into [collector]. */
suspend fun emitStoreData(collector: FlowCollector<Any?>, store: DataStore) {
    // The state is read in the context given by store.m.g(). A result that is not a d2.State fails
    // the cast with a ClassCastException.
    val state = withContext(store.m.g(), d2.o_2(store, null, 2)) as d2.State
    if (state is d2.Data) {
        // A Data state is emitted, and then the call goes on to follow later updates.
        collector.emit(state.value)
    } else {
        if (state is Uninitialized) {
            error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
        }
        // A ReadException state rethrows the stored read error to whoever called this function.
        if (state is ReadException) throw state.readException
        // A Final state ends the call without collecting further updates.
        if (state is d2.Final) return
    }

    // Updates come from the StateFlow at store.r_3.l and stop at the first Final state. Leading
    // values are skipped while the predicate built from the state just read matches them.
    val updates = a0.z_2(
        (store.r_3.l as StateFlow<*>).onStart { d2.o_2(store, null, 0)(this) }
            .takeWhile { it !is d2.Final }
            .dropWhile(a5.k_2(state, null, 1)),
        16
    ).onCompletion(d2.p_2(store, null))
    if (collector is ThrowingCollector) throw collector.error
    updates.collect(collector)
}

suspend fun runStoreCase(scope: CoroutineScope,
                         store: DataStore,
                         transform: suspend (Any?) -> Any?): Any?
{
    // The reply deferred travels inside the message. Whatever handles the message completes it,
    // and ret.await() below returns that value or rethrows its failure.
    val ret = CompletableDeferred<Any?>()
    val req = d2.UpdateMessage(
        transform,
        ret,
        store.r_3.f(),
        scope.coroutineContext
    )
    val actor = store.v
    val result = (actor.m as Channel<Any?>).tryOffer(req)
    // A closed channel rethrows its cause, or a ClosedSendChannelException if it closed normally.
    // Any other refusal is treated as a broken invariant.
    if (result is ChannelClosed) throw result.cause ?: ClosedSendChannelException("Channel was closed normally")
    if (result is SendRefused) error("Check failed.")
    // Only the first pending message starts the consumer
    if (((actor.n as a0.z_2).l as AtomicInteger).getAndIncrement() == 0) {
        (actor.k as CoroutineScope).launch(block = d2.e_2(actor, null, 3))
    }
    return ret.await()
}

suspend fun collectChannelFlow(scope: CoroutineScope, collector: FlowCollector<Any?>, flow: d6.ChannelFlow) {
    // Channel() does not accept -3, so that value falls back to Channel.BUFFERED.
    val capacity = if (flow.capacity == -3) Channel.BUFFERED else flow.capacity
    // Capacity and overflow policy come from the ChannelFlow. For example, a capacity of 0 gives a
    // rendezvous channel.
    val channel = Channel<Any?>(capacity, flow.onBufferOverflow)
    val producer = ProducerCoroutine(scope.newCoroutineContext(flow.context), channel)
    // ATOMIC start runs the producer block even if the context is already cancelled before the
    // block begins.
    producer.start(CoroutineStart.ATOMIC, producer, d2.e_2(flow, null, 4))
    // Elements the producer sends are forwarded to the collector until the channel closes.
    collector.emitAll(producer)
}

suspend fun runCameraSetUpdates(pps: CameraPresenceSource, ids: List<*>, isFirstSet: Ref.BooleanRef) {
    Log.d("PipePresenceSrc", "Flow emitted new camera set: ${ids.joinToString()}")
    // The flag is read again on each emission, so stopping monitoring takes effect from the next
    // camera set.
    if (!pps.r.get()) {
        Log.d("PipePresenceSrc", "Ignoring camera update because monitoring is stopped.")
    } else if (!isFirstSet.element) {
        pps.c(ids, null)
    } else {
        Log.i("PipePresenceSrc", "Handling first camera set, triggering fresh query.")
        m0.p_2.c(pps.l())
        isFirstSet.element = false
    }
}

/**
 * Both submit helpers suspend until the Deferred returned by the call completes, then return its
 * value or rethrow its failure.
 */
suspend fun submitParameters(session: y0_2, parameters: Map<*, *>, argument: t0_2): Any? =
    y0_2.m(session).f(parameters, argument).await()

suspend fun submitRequest(session: y0_2, argument: t.a_2, parameters: Map<*, *>): Any? =
    y0_2.m(session).g(argument, parameters).await()

suspend fun runCaptureFailure(req: d2_2)
{
    val mutex = req.c
    // The queue is drained while the mutex is held. A null polled item is skipped by the safe
    // call, and each other item's deferred is failed with a c1_2 built from the arguments shown.
    mutex.lock()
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
        // Unlocking in finally releases the mutex even if completing a deferred throws.
        mutex.unlock(null)
    }
}

suspend fun runShutdown(be: x.Camera2Backend)
{
    // Existing closers are awaited first. Then the deferred at acc.a.a.h is completed, and only
    // after that is the close-all request sent.
    runFinalize(be)

    Log.d("CXCP", "Camera2Backend#shutdownAsync: Closing all cameras (if any)")
    val acc = be.d
    (acc.a.a.h as CompletableDeferred<Any?>).complete(Unit)

    val request = CloseAllRequest()
    val done = request.a
    // If the channel refuses the request, its deferred is completed here, so the await below does
    // not wait on a receiver that never got it.
    if ((acc.e.e as Channel<Any?>).tryOffer(request) is SendRefused) {
        Log.e("CXCP", "Camera close all request failed!")
        done.complete(Unit)
    }

    done.await()
}

suspend fun runFinalize(be: x.Camera2Backend)
{
    // The lock is held only while be.g is read. The awaits below run without it.
    val closers = synchronized(be.f) { be.g }
    for (b in closers) {
        Log.d("CXCP", "Camera2Backend#shutdownAsync: Awaiting closure from $b")

        val succ = (b as x.o0_2).c()
        // A false result from c() is only logged, and the loop moves on to the next closer.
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

        // The exception is mapped to a code by f5.l_2.k. A nonzero code reports the failure to the
        // callback along with the exception. A zero code reports nothing.
        val reason = f5.l_2.k(e)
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

suspend fun runActivityListener(context: Activity, op: y2.b_2, scope: ProducerCoroutine) {
    // trySend does not suspend, so a value the channel cannot take at that moment is not
    // delivered, and the listener never blocks.
    val listener = Consumer<Any?> { scope.trySend(it) }
    (op.l as z2.a_2).a(
        context,
        Executor { it.run() },
        listener
    )

    // awaitClose suspends until the channel is closed or cancelled. It then unregisters the same
    // listener instance that was registered above.
    scope.awaitClose { (op.l as z2.a_2).b(listener) }
}

suspend fun runProcessingLoop(scope: CoroutineScope, queue: i.PruningProcessingQueue) {
    val pending = queue.f as ArrayDeque<Any?>
    val current = Ref.ObjectRef<Any?>()
    var error: Throwable? = null
    while (scope.isActive) {
        try {
            // Wait for either a new element or the completion of the running job
            select<Any?> {
                (queue.e as Channel<Any?>).onReceive.invoke(a5.k_2(queue, null, 12))
                val job = current.element as Deferred<*>?
                if (job != null) {
                    job.onAwait.invoke { current.element = null; it }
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
        // current.element.
        if (!pending.isEmpty() && current.element == null) {
            // The item is only looked at here, not taken, so it stays queued if its job cannot
            // start.
            val item = pending.first()
            val job = scope.async(block = d2.e_2(queue, item, null, 20))
            // async in a cancelled scope returns a job that is already cancelled. The loop stops
            // and leaves the item in pending.
            if (job.isCancelled) {
                Log.i("CXCP", "Unable to process $item due to Job cancellation")
                break
            }
            pending.removeFirst() // Only remove once processing has started
            current.element = job
        }
    }
    // The queue's cleanup receives the stored error, or null, after each break or after the scope
    // stops being active. Only then is a stored error rethrown.
    i.PruningProcessingQueue.a(queue, error)
    if (error != null) throw error
}
