// Stand-in for the Play Core task listener (part of a Play Store service, not rebuilt).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
