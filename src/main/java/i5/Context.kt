package i5

import kotlin.coroutines.EmptyCoroutineContext

object h_2 { @JvmField val k = EmptyCoroutineContext }
