package androidx.core.legacy;

/**
 * A runnable holder class for {@link CancelListener}. Hosts the executed code on an Executor,
 * notifying the client that the task has been cancelled.
 *
 */
final class CancellationNotifier implements Runnable {
    private final CancellationListenerHolder holder;

    CancellationNotifier(CancellationListenerHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The listener runs while holding the lock, so cancel blocks until it returns.
        synchronized (this.holder.lock) {
            if (this.holder.cancelListener != null) {
                this.holder.cancelListener.onCanceled();
            }
        }
    }
}
