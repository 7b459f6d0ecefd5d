/*
 * Runs submitted runnables one at a time. execute wraps each in a SerialTask and queues it, and
 * scheduleNext moves the head of the queue to BackgroundTask.sExecutor and records it as active.
 */
package app.dialog;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import work.SerialTask;

public final class SerialExecutor implements Executor {
    public Runnable active;
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();

    // Hands the next queued task to the shared thread pool.
    public final synchronized void scheduleNext() {
        // An empty queue leaves active null, so the next execute starts work at once.
        if ((this.active = this.tasks.poll()) != null) {
            BackgroundTask.sExecutor.execute(this.active);
        }

    }

    @Override
    public final synchronized void execute(Runnable runnable) {
        this.tasks.offer(new SerialTask(this, runnable, 6, false));
        // While a task is active, new work only waits in the queue.
        if (this.active == null) {
            scheduleNext();
        }
    }
}
