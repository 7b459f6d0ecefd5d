/*
 * FutureTask around a WorkerCallable. done runs once the worker finishes, fails or is cancelled.
 * It posts a result only when the worker never started, because a started worker posts its own.
 */
package app.dialog;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class TaskFuture extends FutureTask<String> {
    public TaskFuture(BackgroundTask task, WorkerCallable worker) {
        super(worker);
        this.task = task;
    }

    @Override
    public final void done() {
        try {
            String result = super.get();
            // Post only if the worker never ran and so never posted itself.
            if (!task.started.get()) {
                // Reached when the future finished without running call, so this is the only
                // result posted.
                task.postResult(result);
            }
        } catch (InterruptedException e) {
            Log.w("SourceAsyncTask", e);
        } catch (ExecutionException e) {
            // A failure in doInBackground resurfaces here as an unchecked exception carrying the
            // original cause.
            throw new RuntimeException("An error occurred while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            // Cancelled before the worker ran, so null is posted to give the handler a result.
            if (!task.started.get()) {
                task.postResult(null);
            }
        }

    }

    /**
     * The task whose started flag is checked and whose postResult is used.
     */
    public final BackgroundTask task;
}
