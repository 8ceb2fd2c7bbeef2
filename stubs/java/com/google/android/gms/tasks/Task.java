// Stand-in for Google Play services' com.google.android.gms.tasks.Task (play-services-tasks), which this
// build does not use. Holds the members the app calls: addOnCompleteListener, isSuccessful, getResult,
// getException. A stand-in task is complete from the start; listeners run at once.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final boolean successful;
    private final TResult result;
    private final Exception exception;

    /** A completed task: successful with {@code result}, or failed with {@code exception}. */
    public Task(boolean successful, TResult result, Exception exception) {
        this.successful = successful;
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
