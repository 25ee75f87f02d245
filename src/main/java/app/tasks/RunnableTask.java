package app.tasks;

/** A task to run. */
public interface RunnableTask extends Runnable {
}
