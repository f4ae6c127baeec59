// Stand-in for Play services' OnSuccessListener: receives a Task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
