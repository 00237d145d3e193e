// Stand-in for the Play in-app review service (a Play Store service, not rebuilt): both steps of
// the review flow succeed, and the launch is logged.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    ReviewManager() {
    }

    /**
     * Always succeeds here; in the service this task can fail.
     */
    public Task<ReviewInfo> requestReviewFlow() {
        Log.i("ReviewManager", "requestReviewFlow");
        return new Task<>(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "launchReviewFlow on " + activity.getClass().getSimpleName() + " with " + reviewInfo);
        return new Task<>(null, null);
    }
}
