package app.tasks;

/** Receives a task's result. */
public interface TaskCompletionHandler {
    void onResult(TaskResult result);
}
