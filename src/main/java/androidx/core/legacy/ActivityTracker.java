package androidx.core.legacy;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that was resumed last. Only a weak reference is kept, so a tracked screen
 * can still be collected after it is destroyed.
 */
public class ActivityTracker {
    private static ActivityTracker instance = null;

    private WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityTracker() {}

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * Called from each screen's onResume; replaces the previously tracked activity.
     */
    public void track(Activity activity) {
        this.current = new WeakReference<>(activity);
    }
}
