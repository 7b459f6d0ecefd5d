package threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory of the BackgroundTask pools: numbered threads, as AsyncTask names them.
 */
public final class PoolThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    // The int names the factory's variant; BackgroundTask passes 1, the only one there is.
    public PoolThreadFactory(int variant) {
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "SourceAsyncTask #" + count.getAndIncrement());
    }
}
