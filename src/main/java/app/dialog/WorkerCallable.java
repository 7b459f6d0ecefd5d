/*
 * Runs the task's doInBackground on a pool thread at background priority and sets started first,
 * so TaskFuture.done does not post a second result. On success it posts and returns "Finish". On
 * any throwable it sets cancelled, posts the result in a finally block and rethrows.
 */
package app.dialog;

import android.os.Binder;
import android.os.Process;

import java.util.concurrent.Callable;

public final class WorkerCallable implements Callable<String> {
    public Object[] args;
    public final BackgroundTask task;

    public WorkerCallable(BackgroundTask task) {
        super();
        this.task = task;
    }

    @Override
    public final String call() {
        task.started.set(true);
        String result = null;
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            task.doInBackground(args);
            result = "Finish";
            Binder.flushPendingCommands();
        } catch (final Throwable tr) {
            try {
                task.cancelled.set(true);
                // result is still null here unless the failure came after doInBackground returned.
                throw tr;
            } finally {
                task.postResult(result);
            }
        }
        task.postResult("Finish");
        return "Finish";
    }
}
