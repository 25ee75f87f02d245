package media;

import app.media.LiveState;

/** An observable whose current value is fetched. */
public class FetchRequest extends LiveState {
}
