package app.rendering;

/** The input format a processing pipeline renders. */
public enum ProcessingFormat {
    DEFAULT,
    YUV
}
