package f2

/** Kind 1: unregisters [l] from [o]'s registry. */
class b_2(val o: y2.b_2, val l: a1.e0_2, k: Int) : () -> Unit {
    override fun invoke() = (o.l as z2.a_2).b(l)
}
