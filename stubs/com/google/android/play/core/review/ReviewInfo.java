package com.google.android.play.core.review;

/** Stand-in for Play In-App Review's flow token (see {@link ReviewManagerFactory}). */
public class ReviewInfo {
}
