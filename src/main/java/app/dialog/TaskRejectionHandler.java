/*
 * Receives runnables that sExecutor rejects once its 20 threads are busy and logs a warning. It
 * forwards them to a backup pool of five threads with an unbounded queue, created on first
 * rejection.
 */
package app.dialog;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskRejectionHandler implements RejectedExecutionHandler {
    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        Log.w("SourceAsyncTask","Exceeded ThreadPoolExecutor pool size");
        // Rejected tasks go to a lazily created backup pool.
        synchronized(this){
            if (BackgroundTask.sThreadPool == null) {
                BackgroundTask.sWorkQueue = new LinkedBlockingQueue<Runnable>();
                BackgroundTask.sThreadPool = new ThreadPoolExecutor(5, 5, 3, TimeUnit.SECONDS, BackgroundTask.sWorkQueue, BackgroundTask.sThreadFactory);
                // Letting core threads time out lets the backup pool shrink to zero after 3 idle
                // seconds.
                BackgroundTask.sThreadPool.allowCoreThreadTimeOut(true);
            }
        }
        BackgroundTask.sThreadPool.execute(r);
    }
}
