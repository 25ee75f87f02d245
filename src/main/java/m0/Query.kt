package m0

/** Runs a fresh camera query. */
object p_2 { @JvmStatic fun c(q: () -> Unit) = q() }
