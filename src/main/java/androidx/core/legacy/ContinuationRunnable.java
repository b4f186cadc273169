/*
 * Completes the owner's TaskCompletionSource from one finished task. A cancellation is copied
 * straight across. Otherwise the continuation's return value becomes the result, and anything it
 * throws becomes the exception.
 */
package androidx.core.legacy;

import com.google.android.gms.tasks.RuntimeExecutionException;

/**
 * Handles the execution of the {@link Continuation}.
 *
 */
final class ContinuationRunnable<TResult, TContinuationResult> implements Runnable {
    private final ContinuationCompletionListener<TResult, TContinuationResult> owner;
    private final Task<TResult> task;

    ContinuationRunnable(ContinuationCompletionListener<TResult, TContinuationResult> owner, Task<TResult> task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        // Cancellation skips the continuation entirely, so it is never called with a cancelled
        // task.
        if (this.task.isCanceled()) {
            this.owner.source.setCanceled();
            return;
        }
        TContinuationResult result;
        try {
            result = this.owner.continuation.then(this.task);
        } catch (RuntimeExecutionException e) {
            // Unwraps a RuntimeExecutionException to its cause when that cause is an Exception;
            // otherwise the wrapper itself is stored.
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
        this.owner.source.setResult(result);
    }
}
