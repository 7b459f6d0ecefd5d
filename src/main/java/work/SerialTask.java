package work;

import app.dialog.SerialExecutor;

/**
 * One queued task of SerialExecutor: runs it, then lets the executor start the next one.
 */
public final class SerialTask implements Runnable {
    private final SerialExecutor executor;
    private final Runnable runnable;

    // The int and boolean name the wrapper's variant; SerialExecutor passes 6 and false, the only one there is.
    public SerialTask(SerialExecutor executor, Runnable runnable, int variant, boolean flag) {
        this.executor = executor;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            executor.scheduleNext();
        }
    }
}
