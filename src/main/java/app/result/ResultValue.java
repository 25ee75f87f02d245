package app.result;

/** A result to apply. */
public class ResultValue {
}
