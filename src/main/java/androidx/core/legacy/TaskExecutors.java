package androidx.core.legacy;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Contains utilities for obtaining commonly used {@link Executor} instances.
 */
public final class TaskExecutors {
    /**
     * Used to attach listeners to a continuation's returned task, so forwarding runs on whichever
     * thread completes that task.
     */
    static final Executor DIRECT_EXECUTOR = new DirectExecutor();

    /**
     * An {@link Executor} that runs tasks on the main (UI) thread.
     */
    public static final Executor MAIN_THREAD = new MainThreadExecutor();

    static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public MainThreadExecutor() {
        }

        @Override
        public final void execute(Runnable command) {
            // Queues the task on the main looper; it never runs inline, even when called from the
            // main thread.
            this.handler.post(command);
        }
    }
}
