package y2

/** Holds the window-listener registry [l] (a z2.a_2). */
class b_2(@JvmField val l: Any?)
