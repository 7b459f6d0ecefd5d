/*
 * Pairs a task with the values passed to postResult for the handler message.
 */
package app.dialog;

public final class TaskResult {
    public final BackgroundTask task;
    public final Object[] data;

    public TaskResult(BackgroundTask task, Object ... data) {
        this.task = task;
        this.data = data;
    }
}
