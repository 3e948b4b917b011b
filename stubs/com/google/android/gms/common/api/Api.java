package com.google.android.gms.common.api;

/** Stand-in for a Play services API key (see GoogleApiClient). */
public class Api<O> {
}
