/*
 * Relays a task's cancellation to a CancelListener on a given executor, unless cancel() has
 * cleared the listener first.
 */
package androidx.core.legacy;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

/**
 * A holder class for {@link CancelListener}.
 *
 */
final class CancellationListenerHolder<TResult> implements CompletionListener<TResult> {
    private final Executor executor;
    final Object lock = new Object();
    @GuardedBy("lock")
    CancelListener cancelListener;

    public CancellationListenerHolder(Executor executor, CancelListener cancelListener) {
        this.executor = executor;
        this.cancelListener = cancelListener;
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            // Clearing the field drops later notifications. Both the check below and
            // CancellationNotifier read it under this same lock.
            this.cancelListener = null;
        }
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Only cancelled tasks notify; successful or failed outcomes are ignored.
        if (task.isCanceled()) {
            synchronized (this.lock) {
                if (this.cancelListener == null) {
                    return;
                }
            }
            this.executor.execute(new CancellationNotifier(this));
        }
    }
}
