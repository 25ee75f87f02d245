// Stand-in for Apache Tika's TotalCounter (no Tika dependency): the items whose total is counted.
package org.apache.tika.pipes.pipesiterator;

public class TotalCounter {
    public final Iterable<?> items;

    public TotalCounter(Iterable<?> items) {
        this.items = items;
    }
}
