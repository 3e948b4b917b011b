package com.ixtafen.feedback.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One feedback type from the service's item tree: top-level items hold children, children hold
 * leaves. Each has an id, whether it takes text, and its title per language.
 */
class FeedbackItem {
    private final String id;
    private final boolean input;
    private final Map<String, String> locales = new HashMap<>();
    private final List<Child> children = new ArrayList<>();

    FeedbackItem(String id, boolean input) {
        this.id = id;
        this.input = input;
    }

    String getId() {
        return id;
    }

    boolean isInput() {
        return input;
    }

    Map<String, String> getLocales() {
        return locales;
    }

    List<Child> getChildren() {
        return children;
    }

    /** The title in the device language, else in English, else the id. */
    String getTitle() {
        String title = locales.get(Locale.getDefault().getLanguage());
        return title != null ? title : locales.containsKey("en") ? locales.get("en") : id;
    }

    static class Child extends FeedbackItem {
        Child(String id, boolean input) {
            super(id, input);
        }
    }

    static final class Leaf extends Child {
        Leaf(String id, boolean input) {
            super(id, input);
        }
    }
}
