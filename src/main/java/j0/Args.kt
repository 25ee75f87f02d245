package j0

/** A parameter argument. */
class t0_2
