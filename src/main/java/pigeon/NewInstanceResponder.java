package pigeon;

import result.Result;

/** Gets the outcome of a Dart pigeon_newInstance call. */
public interface NewInstanceResponder {
    void reply(Result result);
}
