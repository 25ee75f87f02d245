/*
 * Re-exports kotlin.Unit.INSTANCE as a static field for Java callers.
 */
package result;

/** Holds kotlin.Unit. */
public final class Unit {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;
}
