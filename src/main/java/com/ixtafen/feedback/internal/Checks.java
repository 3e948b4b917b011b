package com.ixtafen.feedback.internal;

final class Checks {
    /** A missing or empty value is refused before anything is sent. */
    static void require(String name, String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " is required");
        }
    }
}
