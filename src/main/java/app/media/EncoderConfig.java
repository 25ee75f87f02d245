package app.media;

/** An audio encoder's configuration. */
public class EncoderConfig {
}
