package app.media;

/** A saved media item. */
public class MediaItem {
}
