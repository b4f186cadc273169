/*
 * Schedules a plain continuation on the given executor when the watched task completes.
 * ContinuationRunnable then writes the continuation's value, its exception or a cancellation into
 * the shared TaskCompletionSource.
 */
package androidx.core.legacy;

import java.util.concurrent.Executor;

/**
 * Completion listener that runs a {@link Continuation} on an executor and passes its result
 * to a {@link TaskCompletionSource}.
 */
final class ContinuationCompletionListener<TResult, TContinuationResult> implements CompletionListener<TResult> {
    final Continuation<TResult, TContinuationResult> continuation;
    final TaskCompletionSource<TContinuationResult> source;
    private final Executor executor;

    public ContinuationCompletionListener(Executor executor, Continuation<TResult, TContinuationResult> continuation, TaskCompletionSource<TContinuationResult> source) {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    @Override
    public final void cancel() {
        // This listener cannot be removed, so cancel() always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Every outcome is forwarded, not only success.
        this.executor.execute(new ContinuationRunnable<TResult, TContinuationResult>(this, task));
    }
}
