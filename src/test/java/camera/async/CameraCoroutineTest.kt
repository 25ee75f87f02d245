/*
 * Tests suspending helpers for camera, sharing, store and channel code under Robolectric, using
 * real kotlinx channels and flows. Each test builds its own inputs, calls one top-level helper and
 * checks the result through a channel, a replay cache or side effects recorded in local variables.
 * Two helpers support the rest: until polls a condition, and fails runs a block and returns only
 * its failure message. No state is shared between tests, so they can run in any order.
 */
package camera.async

import android.app.Activity
import android.hardware.camera2.CameraAccessException
import c6.SharedBuffer
import d2.Data
import d2.DataStore
import d2.StoreCore
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executor
import java.util.function.Consumer
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class CameraCoroutineTest {
    /**
     * Checks every 5 ms; withTimeout throws after 5000 ms, so a condition that never holds fails
     * the test instead of hanging it.
     */
    private suspend fun until(c: () -> Boolean) = withTimeout(5000) { while (!c()) delay(5) }
    // Messages, not identity: kotlinx may copy an exception to recover its stack trace.
    private fun fails(b: suspend () -> Unit) = runBlocking { runCatching { b() }.exceptionOrNull()?.message }
    /**
     * A new buffer on each call, so a replay cache filled in one check can't leak into another.
     */
    private fun shared() = SharedBuffer(5)
    /**
     * The store's core runs in the receiver scope, so its work ends when the test's scope ends.
     */
    private fun CoroutineScope.store(s: d2.State) = DataStore(StoreCore(this, s))

    @Test fun sendCatchingReportsClosedChannel() = runBlocking {
        val ch = Channel<Any?>(1)
        // The channel is open with room for one element, so the send succeeds and the result holds
        // Unit.
        assertEquals(Unit, sendCatching(ch, 7).value)
        assertEquals(7, ch.receive())
        ch.close()
        // After close the helper returns a ChannelClosed result wrapping
        // ClosedSendChannelException rather than throwing.
        assertTrue(((sendCatching(ch, 8).value as ChannelClosed).cause) is ClosedSendChannelException)
    }

    @Test fun sharingCommands() = runBlocking {
        val s = shared()
        runSharingCommand(SharingCommand.START, flowOf(1, 2), s)
        // STOP does not collect flowOf(3), so the cache still holds 1 and 2 from the START run.
        runSharingCommand(SharingCommand.STOP, flowOf(3), s)
        assertEquals(listOf(1, 2), s.flow.replayCache)
        runSharingCommand(SharingCommand.STOP_AND_RESET_REPLAY_CACHE, flowOf(3), s)
        assertEquals(emptyList<Any?>(), s.flow.replayCache)
    }

    @Test fun sharingStartModes() = runBlocking {
        val eager = shared()
        runSharing(SharingStarted.Eagerly, flowOf(1), eager)
        assertEquals(listOf(1), eager.flow.replayCache)
        val lazy = shared()
        // Launched separately because a Lazily start suspends until a subscriber arrives; after 50
        // ms the cache is still empty.
        val job = launch { runSharing(SharingStarted.Lazily, flowOf(2), lazy) }
        delay(50)
        assertTrue(lazy.flow.replayCache.isEmpty())
        val sub = launch { lazy.flow.collect {} }
        // The join returns once the subscriber has started the upstream and flowOf(2) has
        // completed.
        job.join()
        assertEquals(listOf(2), lazy.flow.replayCache)
        sub.cancel()
        // Command-driven: a subscriber starts the upstream, leaving stops it and resets the replay.
        val cmd = shared()
        var stopped = false
        // Emits 3 and then suspends until cancelled; the finally block records that the upstream
        // was stopped.
        val up = flow { emit(3); try { awaitCancellation() } finally { stopped = true } }
        val run = launch { runSharing(c6.WhileSubscribed(0, 0), up, cmd) }
        assertEquals(3, cmd.flow.first())
        // Both the stop and the cache reset happen after first() unsubscribes, so the test polls
        // for them.
        until { stopped && cmd.flow.replayCache.isEmpty() }
        run.cancel()
    }

    @Test fun storeDataEmitsStates() = runBlocking {
        val st = store(Data("a"))
        val out = Channel<Any?>(Channel.UNLIMITED)
        // An unlimited channel means the emit lambda never suspends, so every state is queued for
        // the test to receive.
        val job = launch { emitStoreData({ out.send(it) }, st) }
        assertEquals("a", out.receive())
        st.m.l.value = Data("b")
        assertEquals("b", out.receive())
        // A Final state ends emission: the join returns and nothing further has been sent.
        st.m.l.value = d2.Final()
        job.join()
        assertTrue(out.isEmpty)
        // A store that starts in Final emits nothing, so fail() is never reached.
        emitStoreData({ fail() }, store(d2.Final()))
    }

    @Test fun storeDataErrors() {
        val e = Exception("read")
        // A read failure, an uninitialized store and a throwing collector all propagate as
        // exceptions; the test compares only their messages.
        assertEquals("read", fails { coroutineScope { emitStoreData({}, store(d2.ReadException(e))) } })
        assertTrue(fails { coroutineScope { emitStoreData({}, store(d2.Uninitialized())) } }!!.startsWith("This is a bug in DataStore"))
        assertEquals("read", fails { coroutineScope { emitStoreData(c6.ThrowingCollector(e), store(Data(1))) } })
    }

    @Test fun storeUpdate() = runBlocking {
        val st = store(Data(1))
        // The transform sees the current value and the helper returns the new one: 1 + 1 = 2, then
        // 2 + 1 = 3, which the store keeps.
        assertEquals(2, runStoreCase(this, st) { (it as Int) + 1 })
        assertEquals(3, runStoreCase(this, st) { (it as Int) + 1 })
        assertEquals(3, (st.m.f() as Data).value)
    }

    @Test fun storeUpdateOnClosedChannel() {
        val e = Exception("gone")
        // Closing with a cause makes the update fail with that cause's message; closing without
        // one gives kotlinx's normal-close message.
        assertEquals("gone", fails { coroutineScope { val st = store(Data(1)); st.m.m.close(e); runStoreCase(this, st) { it } } })
        assertEquals("Channel was closed normally", fails { coroutineScope { val st = store(Data(1)); st.m.m.close(); runStoreCase(this, st) { it } } })
    }

    @Test fun channelFlow() = runBlocking {
        val got = mutableListOf<Any?>()
        // All three values arrive in order, and collection has finished before coroutineScope
        // returns.
        coroutineScope { collectChannelFlow(this, { got += it }, d6.ChannelFlow(flowOf(1, 2, 3), EmptyCoroutineContext, -3, BufferOverflow.SUSPEND)) }
        assertEquals(listOf(1, 2, 3), got)
    }

    @Test fun cameraSetUpdates() = runBlocking {
        var queries = 0
        val pps = app.camera.bridge.CameraPresenceSource { queries++ }
        val first = Ref.BooleanRef().apply { element = true }
        // Before the flag is set, the call makes no query.
        runCameraSetUpdates(pps, listOf("0"), first)
        assertEquals(0, queries)
        pps.r.set(true)
        // Once the flag is set, one query is made but no ids are stored yet.
        runCameraSetUpdates(pps, listOf("0"), first)
        assertEquals(1, queries)
        assertNull(pps.ids)
        // A later call stores the ids without another query, leaving the count at 1.
        runCameraSetUpdates(pps, listOf("0", "1"), first)
        assertEquals(listOf("0", "1"), pps.ids)
        assertEquals(1, queries)
    }

    @Test fun submitParametersAndRequest() = runBlocking {
        val s = object : t.y0_2 {
            override fun f(p: Map<*, *>, a: j0.t0_2) = CompletableDeferred<Any?>(p["k"])
            override fun g(a: t.a_2, p: Map<*, *>) = async<Any?> { p.size }
        }
        // The result is what the returned deferred resolves to: p["k"] is 1 here, and the map size
        // is 2 below.
        assertEquals(1, submitParameters(s, mapOf("k" to 1), j0.t0_2()))
        assertEquals(2, submitRequest(s, t.a_2(), mapOf(1 to 1, 2 to 2)))
    }

    @Test fun captureFailure() = runBlocking {
        val req = t.d2_2()
        val a = CompletableDeferred<Any?>()
        val b = CompletableDeferred<Any?>()
        // The null entry in the middle checks that the failure pass skips it and still fails both
        // deferreds.
        req.e.addAll(listOf(t.z1_2(a), t.z1_2(null), t.z1_2(b)))
        runCaptureFailure(req)
        for (d in listOf(a, b)) assertEquals("Capture request is cancelled due to a reset", d.getCompletionExceptionOrNull()!!.message)
        assertTrue(req.e.isEmpty())
        // After failing the pending entries, the list is emptied and the lock is released.
        assertFalse(req.c.isLocked)
    }

    @Test fun shutdown() = runBlocking {
        val awaited = mutableListOf<Int>()
        val closers = listOf(x.o0_2 { awaited += 1; true }, x.o0_2 { awaited += 2; false })
        val signal = CompletableDeferred<Any?>()
        val requests = Channel<Any?>(Channel.UNLIMITED)
        // Each call builds a new backend, but all of them share signal, requests and closers.
        fun backend() = x.Camera2Backend(x.DeviceManager(x.Holder(x.Cell(null, signal)), x.Cell(requests, null)), closers)
        // Answers the close-all request sent by the first shutdown.
        launch { (requests.receive() as x.CloseAllRequest).a.complete(Unit) }
        runShutdown(backend())
        // Closers are awaited in order, including the one that returns false.
        assertEquals(listOf(1, 2), awaited)
        assertTrue(signal.isCompleted)
        requests.close() // refused: the request is completed directly
        runShutdown(backend())
        // The second shutdown, with the channel closed, runs both closers again.
        assertEquals(listOf(1, 2, 1, 2), awaited)
    }

    @Test fun openRequest() = runBlocking {
        var req: c6.t_2? = null
        val cb = object : x.j0_2 {}
        // The request built by the helper carries the same camera id and the same callback object.
        runOpenRequest(a1.k0(c6.c_2 { req = it }), "2", cb)
        assertEquals("2", req!!.a)
        assertSame(cb, req!!.b)
    }

    @Test fun openCamera() = runBlocking {
        val errors = mutableListOf<x.g_2>()
        val cb = x.h_2 { _, e -> errors += e }
        var opened: String? = null
        runOpenCamera("0", cb, x.b2_2(r4.c_2 { id, _ -> opened = id }))
        assertEquals("0", opened)
        val e = CameraAccessException(CameraAccessException.CAMERA_DISABLED)
        // A CameraAccessException is passed to the error callback with its reason and the same
        // exception instance.
        runOpenCamera("0", cb, x.b2_2(r4.c_2 { _, _ -> throw e }))
        // A RuntimeException adds no error, so the count stays at 1.
        runOpenCamera("0", cb, x.b2_2(r4.c_2 { _, _ -> throw RuntimeException() }))
        assertEquals(1, errors.size)
        assertEquals(CameraAccessException.CAMERA_DISABLED, errors[0].b.a)
        assertSame(e, errors[0].c)
    }

    @Test fun activityListener() = runBlocking {
        var listener: Consumer<Any?>? = null
        val reg = object : z2.a_2 {
            override fun a(c: Activity, e: Executor, l: Consumer<Any?>) { listener = l }
            override fun b(l: Consumer<Any?>) { if (l === listener) listener = null }
        }
        val ch = Channel<Any?>(Channel.UNLIMITED)
        // The coroutine is started with itself as receiver, so the listener's values go into ch.
        val p = ProducerCoroutine(coroutineContext, ch)
        p.start(CoroutineStart.DEFAULT, p) { runActivityListener(Activity(), y2.b_2(reg), this) }
        until { listener != null }
        listener!!.accept("w")
        assertEquals("w", ch.receive())
        // Closing the producer ends the listener, which then unregisters itself, so listener
        // becomes null.
        p.close()
        p.join()
        assertNull(listener)
    }

    private fun queue(ch: Channel<Any?>, work: suspend (Any?) -> Unit) = i.PruningProcessingQueue(ch, ArrayDeque<Any?>(), work)

    @Test fun processingLoop() = runBlocking {
        val log = mutableListOf<String>()
        val ch = Channel<Any?>(Channel.UNLIMITED)
        // Each item logs its start, waits 20 ms and logs its end, so the order s1, e1, s2, e2
        // shows items run one at a time.
        val loop = launch { runProcessingLoop(this, queue(ch) { log += "s$it"; delay(20); log += "e$it" }) }
        ch.send(1); ch.send(2)
        until { log.size == 4 }
        assertEquals(listOf("s1", "e1", "s2", "e2"), log)
        // Cancelling the loop also closes the input channel for sending.
        loop.cancelAndJoin()
        assertTrue(ch.isClosedForSend)
    }

    @Test fun processingLoopError() {
        val ch = Channel<Any?>(Channel.UNLIMITED)
        val e = IllegalStateException("bad")
        ch.trySend(1)
        // The work's exception comes out of the loop, and the channel is closed for sending
        // afterwards.
        assertEquals("bad", fails { supervisorScope { runProcessingLoop(this, queue(ch) { throw e }) } })
        assertTrue(ch.isClosedForSend)
    }
}
