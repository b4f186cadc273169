package com.quarinor.calendarnotify;

import java.lang.reflect.Field;

/**
 * The application tests run under: the app's own ApplicationMain, started behind its signature
 * checks. The native signature source is not part of the project, so onCreate's checks would end
 * the process; this runs only the start-up that follows them.
 */
public class TestApplication extends ApplicationMain {
    /**
     * The app's singletons. A device starts each process with fresh ones; Robolectric keeps the
     * classes between tests, so those of the previous test are cleared before the start-up.
     */
    private static final String[] SINGLETONS = {
            "androidx.core.legacy.SettingsManager", "androidx.core.legacy.SettingsHolder",
            "androidx.core.legacy.ZoomStateStore", "androidx.core.legacy.ContentCache",
            "androidx.core.legacy.CalendarRepository", "androidx.core.legacy.CalendarInstanceLoader",
            "androidx.core.legacy.CalendarPermissionHelper", "androidx.core.legacy.WidgetController",
            "androidx.core.legacy.NotificationHelper", "androidx.core.legacy.NotificationRenderer",
            "androidx.core.legacy.BillingManager", "androidx.core.legacy.ActivityTracker",
            "androidx.core.legacy.AppInfo", "androidx.core.legacy.Toaster",
            "androidx.core.legacy.SurveyDialogManager", "com.freshchat.consumer.sdk.Freshchat",
            "com.google.firebase.iid.FirebaseInstanceId",
            "com.quarinor.calendarnotify.services.UpdateService"};

    /**
     * Singletons are cleared before initialize, so initialize builds them against this application
     * instead of reusing a previous test's.
     */
    @Override
    public void onCreate() {
        try {
            freshProcess();
        } catch (ReflectiveOperationException e) {
            // The reflective reset depends on UpdateService's private fields; if one is renamed,
            // the application fails to start here.
            throw new IllegalStateException(e);
        }
        initialize();
    }

    /**
     * Clears the singletons and UpdateService's start throttle, as a new process has them.
     */
    static void freshProcess() throws ReflectiveOperationException {
        // A listed class that is not on the classpath is skipped, so the list may name more than
        // the build contains.
        for (String name : SINGLETONS) {
            try {
                TestSupport.resetSingletons(Class.forName(name));
            } catch (ClassNotFoundException leftOutOfTheBuild) {
                // nothing to clear
            }
        }
        // UpdateService is not optional: a missing class or field throws.
        Class<?> service = Class.forName("com.quarinor.calendarnotify.services.UpdateService");
        Field last = service.getDeclaredField("lastUpdate");
        last.setAccessible(true);
        last.set(null, null);
        Field guardField = service.getDeclaredField("serviceGuard");
        guardField.setAccessible(true);
        Object guard = guardField.get(null);
        // Each guard field is reset by type, long to 0 and anything else to false. A field of
        // another type would make set throw.
        for (String name : new String[]{"started", "stopRequested", "lastStartTime"}) {
            Field field = guard.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(guard, field.getType() == long.class ? (Object) 0L : (Object) false);
        }
    }
}
