package com.garsatix.ibreezee.Factory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's shared worker pool. Tasks include long sleep loops (splash delay, verify-code
 * countdowns, device polling), so the pool grows as needed instead of queueing behind them.
 */
public class ThreadPoolFactory {

    private static ThreadPoolProxy mNormalThread;

    public static synchronized ThreadPoolProxy getmNormalThread() {
        if (mNormalThread == null) {
            mNormalThread = new ThreadPoolProxy();
        }
        return mNormalThread;
    }

    public static class ThreadPoolProxy {
        private final ExecutorService mPool = Executors.newCachedThreadPool();

        public void executeTask(Runnable task) {
            mPool.execute(task);
        }

        public Future<?> submitTask(Runnable task) {
            return mPool.submit(task);
        }
    }
}
