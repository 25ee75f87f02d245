package files;

import java.io.File;

import kotlin.io.FilesKt;

/** File copies; the target is overwritten, since the caller creates it first. */
public final class FileUtils {
    public static void copy(File src, File dst) {
        FilesKt.copyTo(src, dst, true, 8192);
    }
}
