package a1

import kotlinx.coroutines.flow.*
import java.util.function.Consumer

/** dropWhile. */
fun h0_2(f: Flow<Any?>, p: suspend (Any?) -> Boolean) = f.dropWhile(p)

/** Kind 3: [b].onStart([a]); kind 6: [a].takeWhile([b]). */
@Suppress("UNCHECKED_CAST")
fun h0_2(a: Any?, b: Any?, k: Int, x: Boolean) =
    if (k == 3) (b as Flow<Any?>).onStart(a as suspend FlowCollector<Any?>.() -> Unit)
    else (a as Flow<Any?>).takeWhile(b as suspend (Any?) -> Boolean)

object g_2 { @JvmStatic fun c(): Nothing = throw NoWhenBranchMatchedException() }

/** Owner of the open-request sink [n]. */
class k0(@JvmField val n: Any?)

/** Kind 5: a listener that forwards each value into the producer [t]. */
class e0_2(@JvmField val t: Any?, k: Int) : Consumer<Any?> {
    override fun accept(v: Any?) { (t as camera.async.x_2).trySend(v) }
}
