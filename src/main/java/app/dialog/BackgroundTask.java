/*
 * Base for one-shot background jobs. execute moves status from 1 to 2, stores the arguments on the
 * WorkerCallable and submits the TaskFuture to the shared SerialExecutor. The SerialExecutor feeds
 * queued futures to sExecutor one at a time. The worker runs doInBackground on a pool thread, and
 * postResult wraps a value in a TaskResult and sends it as message 1 to a main-looper
 * MainThreadHandler that every instance shares. sExecutor queues nothing, so once its 20 threads
 * are busy, the TaskRejectionHandler installed in the static block takes the overflow.
 */
package app.dialog;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import handlers.MainThreadHandler;
import status.StatusMapper;
import threading.PoolThreadFactory;

public abstract class BackgroundTask {
    public static final PoolThreadFactory sThreadFactory = new PoolThreadFactory(1);

    public static ThreadPoolExecutor sThreadPool;

    public static LinkedBlockingQueue sWorkQueue;

    /**
     * 1 marks a task that has not been executed; execute sets 2.
     */
    public volatile int status = 1;

    public final AtomicBoolean cancelled = new AtomicBoolean();

    public final AtomicBoolean started = new AtomicBoolean();

    public final WorkerCallable worker;

    public final TaskFuture future;

    public static MainThreadHandler sMainHandler;

    public final Handler handler;

    /**
     * A SynchronousQueue holds no tasks, so a submission while all 20 threads are busy is
     * rejected. Idle threads above the single core thread end after 3 seconds.
     */
    public static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(1, 20, 3L, TimeUnit.SECONDS,new SynchronousQueue<Runnable>(), sThreadFactory);

    public volatile static SerialExecutor sSerialExecutor = new SerialExecutor();


    public BackgroundTask() {
        Looper mainLooper = Looper.getMainLooper();
        // The class lock ensures only one shared handler is created when tasks are built on
        // several threads.
        synchronized(BackgroundTask.class) {
            if(sMainHandler == null) {
                sMainHandler = new MainThreadHandler(mainLooper, 1);
            }

            this.handler = sMainHandler;
        }
        this.worker = new WorkerCallable(this);
        this.future = new TaskFuture(this, this.worker);
    }

    public final void execute(Object... params) {
        SerialExecutor executor = sSerialExecutor;
        // Only a pending task may be started.
        if (this.status != 1) {
            // The mapped state picks the error message. A state other than 1 or 2 lets execution
            // go ahead.
            int state = StatusMapper.toState(this.status);
            if (state == 1) {
                throw new IllegalStateException("Cannot execute task: the task is already running.");
            }
            if (state == 2) {
                throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        this.status = 2;
        // The arguments are stored before submission, so the worker sees them when call runs.
        this.worker.args = params;
        executor.execute(this.future);
    }

    public abstract void onPostExecute(Object result);

    public abstract void doInBackground(Object... params);

    public final void postResult(Object result) {
        TaskResult taskResult = new TaskResult(this, result);
        this.handler.obtainMessage(1, taskResult).sendToTarget();
    }

    static {
        TaskRejectionHandler rejectionHandler = new TaskRejectionHandler();
        sExecutor.setRejectedExecutionHandler(rejectionHandler);

    }
}
