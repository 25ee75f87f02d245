package r5

/** A store update transform. */
typealias p_2 = suspend (Any?) -> Any?
