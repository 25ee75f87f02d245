package channel;

import value.ValueRequest;

/** Supplies a value on request. */
public interface ChannelListener {
    Object provideValue(ValueRequest request);
}
