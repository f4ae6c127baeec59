// Stand-in for Play services' Task: a result delivered later to its success listeners on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private T result;

    Task() {
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(null, listener);
    }

    /** The listener is skipped if the activity is finishing or destroyed by the time the result comes. */
    public synchronized Task<T> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super T> listener) {
        Runnable call = () -> {
            if (activity == null || !(activity.isFinishing() || activity.isDestroyed())) {
                listener.onSuccess(result);
            }
        };
        if (complete) {
            handler.post(call);
        } else {
            waiting.add(call);
        }
        return this;
    }

    synchronized void setResult(T value) {
        result = value;
        complete = true;
        for (Runnable call : waiting) {
            handler.post(call);
        }
        waiting.clear();
    }
}
