package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** List helpers; drop takes the count first. */
public final class ListUtils {
    public static Object first(List list) {
        return CollectionsKt.first(list);
    }

    public static List drop(int n, List list) {
        return CollectionsKt.drop(list, n);
    }
}
