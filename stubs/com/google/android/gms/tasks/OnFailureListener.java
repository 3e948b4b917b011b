package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnFailureListener (see {@link Task}). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
