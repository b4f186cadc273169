package androidx.core.legacy;

/**
 * A runnable holder class for {@link TaskListener}. Hosts the executed code on an Executor,
 * passing the completed task to the client.
 *
 */
final class SuccessNotifier implements Runnable {
    private final Task task;
    private final SuccessListenerHolder holder;

    SuccessNotifier(SuccessListenerHolder holder, Task task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public final void run() {
        // Holding the lock during the callback keeps cancel from clearing the listener mid-call.
        synchronized (this.holder.lock) {
            if (this.holder.successListener != null) {
                this.holder.successListener.onComplete(this.task);
            }
        }
    }
}
