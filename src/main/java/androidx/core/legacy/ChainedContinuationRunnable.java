/*
 * Runs the continuation once for a completed task and links the task it returns to the owner's
 * TaskCompletionSource. An exception thrown by the continuation, or a null result, completes the
 * source with an exception instead.
 */
package androidx.core.legacy;

import com.google.android.gms.tasks.RuntimeExecutionException;

/**
 * Handles the execution and completion of the {@link Continuation}.
 *
 */
final class ChainedContinuationRunnable<TResult, TContinuationResult> implements Runnable {
    private final ChainedContinuationListener<TResult, TContinuationResult> owner;
    private final Task<TResult> task;

    ChainedContinuationRunnable(ChainedContinuationListener<TResult, TContinuationResult> owner, Task<TResult> task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        Task<TContinuationResult> then;
        try {
            then = this.owner.continuation.then(this.task);
        } catch (RuntimeExecutionException e) {
            // A RuntimeExecutionException is unwrapped so the source sees the original cause. If
            // the cause is not an Exception, such as an Error or null, the wrapper itself is
            // stored.
            if (e.getCause() instanceof Exception) {
                this.owner.source.setException((Exception) e.getCause());
            } else {
                this.owner.source.setException(e);
            }
            return;
        } catch (Exception e) {
            this.owner.source.setException(e);
            return;
        }
        if (then == null) {
            // A null task cannot be listened to, so it becomes a NullPointerException, routed
            // through onFailure into source.setException.
            this.owner.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // Registered as success, failure and cancel listeners, so the returned task's outcome
        // reaches source.
        then.addOnSuccessListener(TaskExecutors.DIRECT_EXECUTOR, this.owner);
        then.addOnFailureListener(TaskExecutors.DIRECT_EXECUTOR, this.owner);
        then.addOnCanceledListener(TaskExecutors.DIRECT_EXECUTOR, this.owner);
    }
}
