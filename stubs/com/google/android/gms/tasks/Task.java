package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks, not served
 * here): the result of work that is already done, made by {@link Tasks}. Only the members the code
 * calls.
 */
public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /** The work is done, so the listener is called at once. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
