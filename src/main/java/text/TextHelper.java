/*
 * Delegates to Kotlin's isBlank: true when the text is empty or holds only whitespace.
 */
package text;

import kotlin.text.StringsKt;

/** Text checks. */
public final class TextHelper {
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
