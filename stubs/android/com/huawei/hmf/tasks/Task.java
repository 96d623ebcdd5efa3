package com.huawei.hmf.tasks;

/** Stand-in for HMS's Task (Huawei HMS/AGConnect is not served by the registry; it needs HMS Core on a Huawei device): an already finished task, with its result or exception. */
public final class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> failed(Exception e) { return new Task<>(null, e); }

    public boolean isComplete() { return true; }

    public boolean isSuccessful() { return exception == null; }

    public T getResult() { return result; }

    public Exception getException() { return exception; }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (listener != null) listener.onComplete(this);
        return this;
    }
}
