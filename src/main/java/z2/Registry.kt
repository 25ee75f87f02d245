package z2

import android.app.Activity
import java.util.concurrent.Executor
import java.util.function.Consumer

/** Registers (a) and unregisters (b) an activity listener. */
interface a_2 {
    fun a(c: Activity, e: Executor, l: Consumer<Any?>)
    fun b(l: Consumer<Any?>)
}
