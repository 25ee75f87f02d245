package o

/** Kind 5: the running job finished; clears the current job. */
class i0_2(val c: s5.o_2, x: Any?, k: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(v: Any?): Any? { c.k = null; return v }
}
