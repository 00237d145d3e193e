// Stand-in for the Play in-app review service (a Play Store service, not rebuilt): what a review
// request gives, to be handed to the launch.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
