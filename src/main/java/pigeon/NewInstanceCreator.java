package pigeon;

/** Gets the outcome of a Dart pigeon_newInstance call. */
public interface NewInstanceCreator extends NewInstanceResponder {
}
