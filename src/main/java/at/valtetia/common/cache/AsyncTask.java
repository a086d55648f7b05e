/*
 * Provides the shared executors and status states for background tasks. All pool threads come from
 * one factory that names them "AsyncTask #1", "AsyncTask #2" and so on. The serial executor keeps
 * its own queue and hands one runnable at a time to the bounded thread pool, starting the next
 * only after the previous one finishes. A static handler takes messages whose obj is a TaskHolder:
 * what 1 marks the held task FINISHED, and what 2 calls onPostUpdate.
 */
package at.valtetia.common.cache;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import at.valtetia.common.util.Compat;

public abstract class AsyncTask<Params, Progress, Result> {

    private static final ThreadFactory threadFactory = new ThreadFactory() {

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + this.threadNumber.getAndIncrement());
        }
    };
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(10);
    /**
     * New submissions start threads up to 5, then up to 10 runnables wait in the queue, then extra
     * threads are added up to 128. For example, with 5 threads busy and 10 runnables queued, the
     * 16th submission starts a 6th thread. Beyond 128 threads, the oldest queued runnable is
     * dropped. Threads above 5 exit after 1 second idle.
     */
    public static final Executor threadPoolExecutor = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * When Compat.hasHoneycomb() is false, a single-thread executor gives the same one-at-a-time
     * order.
     */
    public static final Executor serialExecutor = Compat.hasHoneycomb() ? new SerialExecutor() : Executors.newSingleThreadExecutor(threadFactory);
    public static final Executor fixedThreadPool = Executors.newFixedThreadPool(2, threadFactory);
    private static final InternalHandler handler = new InternalHandler();
    private static volatile Executor defaultExecutor = serialExecutor;
    private volatile AsyncTask.Status status;
    private AtomicBoolean cancelled;

    protected static void onPostUpdate() {
    }

    private static final class TaskHolder<Data> {

        AsyncTask task;

    }

    private static final class InternalHandler extends Handler {

        private InternalHandler() {
        }

        @Override
        public final void handleMessage(Message message) {
            AsyncTask.TaskHolder taskHolder = (AsyncTask.TaskHolder) message.obj;
            switch (message.what) {
                case 1:
                    taskHolder.task.cancelled.get();
                    taskHolder.task.status = AsyncTask.Status.FINISHED;
                    break;
                case 2:
                    AsyncTask.onPostUpdate();
            }

        }

    }

    @TargetApi(11)
    private static final class SerialExecutor implements Executor {

        final ArrayDeque<Runnable> tasks;
        Runnable active;

        private SerialExecutor() {
            this.tasks = new ArrayDeque<>();
        }

        @Override
        public final synchronized void execute(final Runnable runnable) {
            this.tasks.offer(new Runnable() {
                @Override
                public final void run() {
                    try {
                        runnable.run();
                    } finally {
                        // Runs in finally so that a runnable which throws still lets the queue
                        // advance.
                        AsyncTask.SerialExecutor.this.scheduleNext();
                    }

                }
            });
            // Starts the chain only when nothing is active; otherwise the running wrapper picks
            // this runnable up when it finishes.
            if (this.active == null) {
                this.scheduleNext();
            }

        }

        protected final synchronized void scheduleNext() {
            // An empty queue leaves active null, which lets the next execute restart the chain.
            if ((this.active = this.tasks.poll()) != null) {
                threadPoolExecutor.execute(this.active);
            }

        }

    }

    public static enum Status {

        PENDING,
        RUNNING,
        FINISHED

    }
}
