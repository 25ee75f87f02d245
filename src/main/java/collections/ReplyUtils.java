/*
 * Builds reply lists: listOf goes through Kotlin for varargs, and wrap gives an immutable
 * one-element list from Collections.singletonList.
 */
package collections;

import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** Lists for channel replies. */
public final class ReplyUtils {
    public static <T> List<T> listOf(T... items) {
        return CollectionsKt.listOf(items);
    }

    public static List wrap(Object item) {
        return Collections.singletonList(item);
    }
}
