package lookup;

/** A function of a Long. */
public interface LongResultFunction {
    Object apply(Long value);
}
