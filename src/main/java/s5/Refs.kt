package s5

class l_2(@JvmField var k: Boolean)
class o_2 { @JvmField var k: Any? = null }
