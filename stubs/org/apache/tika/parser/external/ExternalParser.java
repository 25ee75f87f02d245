// Stand-in for the Apache Tika member DispatchRunnable calls (no Tika dependency).
package org.apache.tika.parser.external;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class ExternalParser {
    /** Feeds the stream to the process's standard input, then closes it. */
    public static void b(Process process, InputStream in) {
        try (OutputStream stdin = process.getOutputStream()) {
            in.transferTo(stdin);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
