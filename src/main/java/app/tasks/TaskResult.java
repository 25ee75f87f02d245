package app.tasks;

/** A task's result. */
public interface TaskResult {
}
