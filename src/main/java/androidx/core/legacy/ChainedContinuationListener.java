/*
 * Chains a continuation that itself returns a task. When the first task completes,
 * ChainedContinuationRunnable runs the continuation on the given executor. This same object is
 * then registered on the returned task, so that task's success, failure or cancellation is copied
 * into the shared TaskCompletionSource.
 */
package androidx.core.legacy;

import java.util.concurrent.Executor;

/**
 * Completion listener that runs a {@link Continuation} returning a {@link Task} and forwards
 * that task's outcome to a {@link TaskCompletionSource}.
 */
final class ChainedContinuationListener<TResult, TContinuationResult> implements CancelListener, FailureListener, SuccessListener<TContinuationResult>, CompletionListener<TResult> {
    final Continuation<TResult, Task<TContinuationResult>> continuation;
    final TaskCompletionSource<TContinuationResult> source;
    private final Executor executor;

    public ChainedContinuationListener(Executor executor, Continuation<TResult, Task<TContinuationResult>> continuation, TaskCompletionSource<TContinuationResult> source) {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    @Override
    public final void onCanceled() {
        this.source.setCanceled();
    }

    @Override
    public final void cancel() {
        // This listener cannot be removed, so cancel() always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Runs for every outcome of the first task, including failure and cancellation; the
        // continuation decides what to do with it.
        executor.execute(new ChainedContinuationRunnable<TResult, TContinuationResult>(this, task));
    }

    @Override
    public final void onFailure(Exception exception) {
        this.source.setException(exception);
    }

    @Override
    public final void onSuccess(TContinuationResult tContinuationResult) {
        this.source.setResult(tContinuationResult);
    }
}
