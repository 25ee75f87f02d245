// Stand-in for the Apache Tika member DispatchRunnable calls (no Tika dependency).
package org.apache.tika.pipes.async;

import org.apache.tika.pipes.pipesiterator.TotalCounter;

public class AsyncProcessor {
    public volatile long totalCount;

    /** Counts the counter's items into the processor's total, visible as it grows. */
    public static void a(AsyncProcessor processor, TotalCounter counter) {
        processor.totalCount = 0;
        for (Object item : counter.items) {
            processor.totalCount++;
        }
    }
}
