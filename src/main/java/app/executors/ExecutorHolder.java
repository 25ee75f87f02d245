package app.executors;

import java.util.concurrent.Executor;

/** The executor an encoder runs its steps on. */
public class ExecutorHolder {
    public Executor executor;
}
