/*
 * Wraps an integer id, and formats a camera id as the text "Camera <id>".
 */
package w

class j_2(@JvmField val a: Int)
object q_2 { @JvmStatic fun b(id: String) = "Camera $id" }
