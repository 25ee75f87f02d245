package a1

/** Owner of the open-request sink [n]. */
class k0(@JvmField val n: Any?)
