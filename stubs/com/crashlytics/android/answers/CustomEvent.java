package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Answers custom event (an outside analytics SDK): a name with attributes,
 * logged by Answers.logCustom.
 */
public class CustomEvent {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public CustomEvent(String name) {
        this.name = name;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        this.attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return this.name + " " + this.attributes;
    }
}
