/*
 * Stand-in for HMS's task of an asynchronous call. Success listeners hear of the result later on the
 * main looper; a failed task never calls them.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final boolean successful;
    private final T result;

    private Task(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    public static <T> Task<T> succeeded(T result) {
        return new Task<>(true, result);
    }

    public static <T> Task<T> failed() {
        return new Task<>(false, null);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (successful) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }
}
