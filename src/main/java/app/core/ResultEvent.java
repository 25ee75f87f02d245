package app.core;

/** An event handed to a result consumer. */
public class ResultEvent {
}
