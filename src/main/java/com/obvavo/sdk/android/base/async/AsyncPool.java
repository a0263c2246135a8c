/*
 * Runs AsyncCommand tasks on one lazily created shared pool through execute and newThreadCommand.
 * newScheduleCommand first delays a task on the main-thread handler and then submits it. The
 * factory methods build separate executors, whose threads are named by NamedThreadFactory. An
 * AsyncCommand does its work on a worker thread, then hands its result holder to complete() on the
 * main thread. Tasks that the pools built with LogRejectHandler reject are logged and dropped, not
 * thrown.
 */
package com.obvavo.sdk.android.base.async;

import android.text.TextUtils;

import com.obvavo.sdk.android.base.constant.LogConstant;
import com.obvavo.sdk.android.base.tools.KVPair;
import com.obvavo.sdk.android.base.tools.LogTool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncPool {

    public static void execute(AsyncCommand command) {
        newThreadCommand(command);
    }

    public static final NamedThreadFactory unifiedFactory = new NamedThreadFactory("unified");

    /**
     * Guards creation of executor; the volatile field lets the unlocked first check see a fully
     * built pool.
     */
    public static final Object lock = new Object();
    public static volatile ThreadPoolExecutor executor;

    /**
     * This is double-checked creation. The first test avoids locking on every call, and the second
     * stops two threads that both saw null from each creating a pool. A pool that was shut down is
     * replaced the same way.
     */
    public static void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            synchronized (lock) {
                if (executor == null || executor.isShutdown()) {
                    // With a bounded queue of 1000, ThreadPoolExecutor adds threads beyond the 5
                    // core ones only once the queue is full, up to 20. When both are full, the
                    // task goes to LogRejectHandler.
                    executor =
                            new ThreadPoolExecutor(5, 20, 120L, TimeUnit.SECONDS,
                                    new LinkedBlockingDeque<>(1000),
                                    unifiedFactory, new LogRejectHandler());
                    // Core threads also exit after 120 seconds idle, so an unused pool holds no
                    // threads.
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
    }

    public static void newThreadCommand(AsyncCommand command) {
        ensureExecutor();
        // The field is read only after ensureExecutor, so it uses the pool just created or
        // checked.
        executor.execute(command);
    }

    /**
     * The delay is in milliseconds and counted on the main looper. When it elapses, the command is
     * submitted to the shared pool rather than run on the main thread. Keep the returned Runnable
     * to cancel it with MainHandler.removeMessage before it fires.
     */
    public static Runnable newScheduleCommand(final AsyncCommand command, long delay) {
        Runnable runnable =
                new Runnable() {
                    @Override
                    public void run() {
                        execute(command);
                    }
                };
        MainHandler.postDelayed(runnable, delay);
        return runnable;
    }

    public static ScheduledExecutorService newScheduleExecutor(String threadTag) {
        return newScheduleExecutor(threadTag, 1);
    }

    public static ScheduledExecutorService newScheduleExecutor(String threadTag, int corePoolSize) {
        ScheduledThreadPoolExecutor executor =
                new ScheduledThreadPoolExecutor(corePoolSize, new NamedThreadFactory(threadTag));
        executor.setMaximumPoolSize(corePoolSize);
        executor.setKeepAliveTime(120, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static ExecutorService newSingleThreadExecutor(String threadTag) {
        return newSingleThreadExecutor(threadTag, new LogRejectHandler());
    }

    /**
     * keepAliveTime is in milliseconds and must be above zero, because
     * allowCoreThreadTimeOut(true) throws IllegalArgumentException for a zero keep-alive.
     */
    public static ExecutorService newSingleThreadExecutor(String threadTag, long keepAliveTime) {
        ThreadPoolExecutor executor =
                new ThreadPoolExecutor(
                        1,
                        1,
                        keepAliveTime,
                        TimeUnit.MILLISECONDS,
                        new LinkedBlockingDeque<Runnable>(1000),
                        new NamedThreadFactory(threadTag),
                        new LogRejectHandler());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Unlike the overload above, core timeout is not enabled, so the single thread stays until the
     * executor is shut down. The given handler decides what happens when the 1000-slot queue is
     * full.
     */
    public static ExecutorService newSingleThreadExecutor(
            String threadTag, RejectedExecutionHandler handler) {
        return new ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(1000),
                new NamedThreadFactory(threadTag),
                handler);
    }

    /**
     * Builds a fixed-size pool of threadSize threads with keepAliveTime in milliseconds.
     * threadSize must be positive and keepAliveTime above zero, or the constructor or
     * allowCoreThreadTimeOut rejects them.
     */
    public static ExecutorService newThreadExecutor(String threadTag, int threadSize, long keepAliveTime) {
        ThreadPoolExecutor executor =
                new ThreadPoolExecutor(
                        threadSize,
                        threadSize,
                        keepAliveTime,
                        TimeUnit.MILLISECONDS,
                        new LinkedBlockingDeque<Runnable>(1000),
                        new NamedThreadFactory(threadTag),
                        new LogRejectHandler());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static class LogRejectHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // This only logs: the task is dropped and the submitter gets no exception.
            LogTool.w(LogConstant.PROCESS_LOGTAG , "Task " + r.toString() + " rejected from " + executor.toString());
        }
    }


    public abstract static class AsyncCommand implements Runnable {
        public final String threadTag;


        /**
         * With an empty tag, renameThread leaves the worker's name unchanged.
         */
        public AsyncCommand() {
            this.threadTag = "";

        }

        /** tag appended to the worker thread's name */
        public AsyncCommand(String threadTag) {
            this.threadTag = threadTag;
        }

        @Override
        public void run() {
            final long start = System.currentTimeMillis();
            renameThread();
            // A fresh holder is made for each run. command() fills it on the worker thread, and
            // the same object is later passed to complete() on the main thread.
            final KVPair<Integer, String> codeAndMessage = new KVPair<>();
            command(codeAndMessage);
            final long useTime = System.currentTimeMillis() - start;
            LogTool.d(LogConstant.PROCESS_LOGTAG , Thread.currentThread().getName() +
                            " === use time " + useTime + " millis ");
            // complete() runs later on the main thread; if command() throws, neither the timing
            // log nor this post happens.
            MainHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            complete(useTime, codeAndMessage);
                        }
                    });
        }

        // 重命名当前线程
        public final void renameThread() {
            if (!TextUtils.isEmpty(threadTag)) {
                try {
                    // 去掉之前的tag
                    String oldThreadName = Thread.currentThread().getName();
                    String newThreadName = oldThreadName;
                    // Dropping the text after the last dash replaces a reused worker's earlier tag
                    // instead of stacking tags. For example, "CL-t-3-pt-2-unified" with tag
                    // "upload" becomes "CL-t-3-pt-2-upload".
                    int index = oldThreadName.lastIndexOf("-");
                    if (index != -1) {
                        newThreadName = oldThreadName.substring(0, index);
                    }
                    Thread.currentThread().setName(newThreadName + "-" + threadTag);
                } catch (Throwable e){
                    // If renaming fails, the whole name falls back to "CL-" plus the tag.
                    Thread.currentThread().setName("CL-" + threadTag);
                }
            }

        }

        /**
         * The default does nothing. Override it to read the code and message on the main thread;
         * useTime covers renameThread and command() in milliseconds.
         */
        public void complete(long useTime, KVPair<Integer, String> codeAndMessage) {
        }

        public abstract void command(KVPair<Integer, String> codeAndMessage);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * This counter is static, so it is shared by every factory and bumped for each thread any
         * of them creates, while threadCounter counts per factory. For example, the first thread
         * of a new factory, after four threads elsewhere, is named "CL-t-5-pt-1-tag".
         */
        public static final AtomicInteger poolCounter = new AtomicInteger(1);
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final String poolName;

        public NamedThreadFactory(String poolName) {
            this.poolName = poolName;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Each thread is placed in its own new ThreadGroup named CL-SDK.
            Thread thread = new Thread(new ThreadGroup("CL-SDK"), r);
            int poolNum = poolCounter.getAndIncrement();
            int threadNum = threadCounter.getAndIncrement();
            thread.setName("CL-t-" + poolNum + "-pt-" + threadNum + "-" + poolName);
            LogTool.d(LogConstant.PROCESS_LOGTAG, " create thread name : " + thread.getName());
            return thread;
        }
    }
}
