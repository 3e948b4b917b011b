package com.google.firebase.remoteconfig;

/** Stand-in for Firebase Remote Config's value (see {@link FirebaseRemoteConfig}). */
public class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public String asString() {
        return value;
    }

    /** {@link FirebaseRemoteConfig#VALUE_SOURCE_STATIC} or {@link FirebaseRemoteConfig#VALUE_SOURCE_REMOTE}. */
    public int getSource() {
        return source;
    }
}
