/*
 * Stores the zoomed event and instance ids and a set of hidden ids in the application's default
 * SharedPreferences. Hidden ids are saved as a set of decimal strings. Each add or remove reads
 * the whole set, changes it and writes it back, and only writes when the set actually changes. All
 * writes use apply.
 */
package androidx.core.legacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Shared preferences usage for zoom/hide state.
 */
public class ZoomStateStore {
    private static String zoomedEventIdKey = "dataZoomedEventId";
    private static String zoomedInstanceIdKey = "dataZoomedInstanceId";
    private static String hiddenIdsKey = "dataHiddenIds";

    private static ZoomStateStore instance;
    private SharedPreferences preferences;

    /**
     * Uses the application context, so the singleton keeps no reference to the caller's own
     * context.
     */
    private ZoomStateStore(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Only the first caller's context is used to open the preferences; later contexts are ignored.
     */
    public static ZoomStateStore getInstance(Context context) {
        if (ZoomStateStore.instance == null) {
            ZoomStateStore.instance = new ZoomStateStore(context);
        }
        return ZoomStateStore.instance;
    }

    /**
     * If either key is present, both are read with a default of 0. With neither present, both ids
     * stay 0 anyway.
     */
    public ZoomState getZoomState() {
        ZoomState state = new ZoomState();
        if (this.preferences.contains(ZoomStateStore.zoomedEventIdKey)
                || this.preferences.contains(ZoomStateStore.zoomedInstanceIdKey)) {
            state.eventId = this.preferences.getLong(ZoomStateStore.zoomedEventIdKey, 0L);
            state.instanceId = this.preferences.getLong(ZoomStateStore.zoomedInstanceIdKey, 0L);
        }
        return state;
    }

    public void addHiddenId(long id) {
        Set<Long> ids = this.getHiddenIds();
        if (ids.contains(id)) {
            return;
        }
        ids.add(id);
        this.saveHiddenIds(ids);
    }

    public void removeHiddenId(long id) {
        Set<Long> ids = this.getHiddenIds();
        if (!ids.contains(id)) {
            return;
        }
        ids.remove(id);
        this.saveHiddenIds(ids);
    }

    /**
     * Builds a new mutable set on every call and parses each stored string with Long.valueOf, so
     * callers can change the result without touching the stored data.
     */
    public Set<Long> getHiddenIds() {
        Set<Long> ids = new HashSet<>();
        if (this.preferences.contains(ZoomStateStore.hiddenIdsKey)) {
            Set<String> raw = this.preferences.getStringSet(ZoomStateStore.hiddenIdsKey, null);
            if (raw != null) {
                for (String value : raw) {
                    ids.add(Long.valueOf(value));
                }
            }
        }
        return ids;
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk in the background.
     */
    public void saveZoomState(long eventId, long instanceId) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong(ZoomStateStore.zoomedEventIdKey, eventId);
        editor.putLong(ZoomStateStore.zoomedInstanceIdKey, instanceId);
        editor.apply();
    }

    public void saveHiddenIds(Set<Long> ids) {
        Set<String> values = new HashSet<>();
        for (Long id : ids) {
            values.add(String.valueOf(id));
        }
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putStringSet(ZoomStateStore.hiddenIdsKey, values);
        editor.apply();
    }

    public boolean isHidden(long id) {
        return this.getHiddenIds().contains(id);
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing ZoomStateStore; getZoomState
     * creates them.
     */
    public class ZoomState {
        public long eventId;
        public long instanceId;
    }
}
