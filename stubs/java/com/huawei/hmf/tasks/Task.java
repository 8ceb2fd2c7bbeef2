// Stand-in for Huawei's com.huawei.hmf.tasks.Task (HMS / AGConnect). Holds the members the app calls:
// addOnCompleteListener, addOnSuccessListener, addOnFailureListener, isSuccessful, getException.
// A stand-in task is complete from the start; listeners run at once.
package com.huawei.hmf.tasks;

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

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (successful) listener.onSuccess(result);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!successful) listener.onFailure(exception);
        return this;
    }
}
