/*
 * Relays a task's failure to a FailureListener on a given executor by passing the task to a
 * FailureNotifier, unless cancel() has cleared the listener.
 */
package androidx.core.legacy;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

/**
 * A holder class for {@link FailureListener}.
 *
 */
final class FailureListenerHolder<TResult> implements CompletionListener<TResult> {
    private final Executor executor;
    final Object lock = new Object();
    @GuardedBy("lock")
    FailureListener failureListener;

    public FailureListenerHolder(Executor executor, FailureListener failureListener) {
        this.executor = executor;
        this.failureListener = failureListener;
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.failureListener = null;
        }
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Failure here means neither successful nor cancelled, so cancelled tasks are skipped even
        // though they are not successful.
        if (!task.isSuccessful() && !task.isCanceled()) {
            synchronized (this.lock) {
                // The lock is held only for this null check and is released before scheduling.
                if (this.failureListener == null) {
                    return;
                }
            }
            this.executor.execute(new FailureNotifier(this, task));
        }
    }
}
