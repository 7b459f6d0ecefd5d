package handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.dialog.TaskResult;

/**
 * The main-looper handler of BackgroundTask: message code 1 carries a TaskResult, whose task then
 * gets onPostExecute on the main thread (skipped when the task was cancelled) and is marked finished.
 */
public final class MainThreadHandler extends Handler {

    // The int names the handler's variant; BackgroundTask passes 1, the only one there is.
    public MainThreadHandler(Looper looper, int variant) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            TaskResult r = (TaskResult) msg.obj;
            if (!r.task.cancelled.get()) {
                r.task.onPostExecute(r.data[0]);
            }
            r.task.status = 3;
        }
    }
}
