/*
 * Defines an exception that carries an integer code along with its message and cause.
 */
package d0

class c1_2(@JvmField val a: Int, m: String, c: Throwable?) : Exception(m, c)
