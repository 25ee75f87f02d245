package o2

import java.util.concurrent.Executor

/** Runs on the calling thread. */
class c_2 : Executor { override fun execute(r: Runnable) = r.run() }
