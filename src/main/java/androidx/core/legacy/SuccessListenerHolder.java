/*
 * Passes a completed task to a TaskListener on a given executor through SuccessNotifier.
 * SuccessNotifier rechecks the listener under the shared lock before calling onComplete.
 */
package androidx.core.legacy;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

/**
 * A holder class for {@link TaskListener}.
 *
 */
final class SuccessListenerHolder<TResult> implements CompletionListener<TResult> {
    private final Executor executor;
    final Object lock = new Object();
    @GuardedBy("lock")
    TaskListener<TResult> successListener;

    public SuccessListenerHolder(Executor executor, TaskListener<TResult> successListener) {
        this.executor = executor;
        this.successListener = successListener;
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.successListener = null;
        }
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // No outcome check is made here: any completed task is scheduled while a listener is still
        // registered.
        synchronized (this.lock) {
            if (this.successListener == null) {
                return;
            }
        }
        this.executor.execute(new SuccessNotifier(this, task));
    }
}
