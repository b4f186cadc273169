package com.quarinor.calendarnotify;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Test helper: the app keeps singletons in static fields, which outlive Robolectric's per-test application. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Clears every static field of each class that holds an instance of that class (its singleton). */
    public static void resetSingletons(Class<?>... classes) {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
