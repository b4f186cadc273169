package androidx.core.legacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.quarinor.calendarnotify.CustomDesignRow;

import java.util.ArrayList;

/**
 * Stores objects as Gson JSON strings in the default SharedPreferences, under the given key, next
 * to the plain settings. JSON names are the Java field names.
 */
public class PrefsStore {
    private final SharedPreferences prefs;
    /**
     * A row's JSON must never contain this separator, or getRowList would split that row into
     * broken items.
     */
    private static final String ROW_SEPARATOR = "\u201a\u2017\u201a";
    private final Gson gson = new Gson();

    public PrefsStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putObject(String key, Object value) {
        // apply() writes to disk in the background, but later reads through this SharedPreferences
        // see the new value at once.
        this.prefs.edit().putString(key, this.gson.toJson(value)).apply();
    }

    /**
     * The stored object, or null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> type) {
        // Gson throws on malformed JSON rather than returning null.
        String json = this.prefs.getString(key, null);
        return json == null ? null : this.gson.fromJson(json, type);
    }

    /**
     * Rows are kept as one JSON object per row joined by ROW_SEPARATOR, not as a JSON array: a
     * backup restore (SettingsManager.importJson) turns any "[...]" string into a string set.
     */
    public void setRowList(String key, ArrayList<CustomDesignRow> rows) {
        ArrayList<String> items = new ArrayList<>();
        for (CustomDesignRow row : rows) {
            items.add(this.gson.toJson(row));
        }
        // An empty list is stored as "", which getRowList reads back as an empty list.
        this.prefs.edit().putString(key, TextUtils.join(ROW_SEPARATOR, items)).apply();
    }

    /**
     * The stored rows, or an empty list when nothing is stored under the key.
     */
    public ArrayList<CustomDesignRow> getRowList(String key) {
        String json = this.prefs.getString(key, null);
        ArrayList<CustomDesignRow> rows = new ArrayList<>();
        // An empty string splits into one empty item, so it is skipped here to give no rows.
        if (json != null && json.length() > 0) {
            // split() treats the separator as a regular expression.
            for (String item : json.split(ROW_SEPARATOR)) {
                rows.add(this.gson.fromJson(item, CustomDesignRow.class));
            }
        }
        return rows;
    }
}
