/*
 * Delegates to Kotlin's collectionSizeOrDefault: the real size for a Collection, otherwise the
 * given default.
 */
package collections;

import kotlin.collections.CollectionsKt;

/** Size hints for iterables. */
public final class IterableUtils {
    public static int collectionSizeOrDefault(Iterable iterable, int dflt) {
        return CollectionsKt.collectionSizeOrDefault(iterable, dflt);
    }
}
