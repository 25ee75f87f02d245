package app.function;

import java.util.function.Consumer;

/** Takes events. */
public interface ValueConsumer extends Consumer<Object> {
}
