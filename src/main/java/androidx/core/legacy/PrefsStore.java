package androidx.core.legacy;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarinor.calendarnotify.CustomDesignRow;

import java.util.ArrayList;

/**
 * Stores objects as Gson JSON strings in the default SharedPreferences, under the given key, next
 * to the plain settings. JSON names are the Java field names.
 */
public class PrefsStore {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public PrefsStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putObject(String key, Object value) {
        this.prefs.edit().putString(key, this.gson.toJson(value)).apply();
    }

    /**
     * The stored object, or null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> type) {
        String json = this.prefs.getString(key, null);
        return json == null ? null : this.gson.fromJson(json, type);
    }

    public void setRowList(String key, ArrayList<CustomDesignRow> rows) {
        putObject(key, rows);
    }

    /**
     * The stored rows, or an empty list when nothing is stored under the key.
     */
    public ArrayList<CustomDesignRow> getRowList(String key) {
        String json = this.prefs.getString(key, null);
        ArrayList<CustomDesignRow> rows = json == null ? null
                : this.gson.<ArrayList<CustomDesignRow>>fromJson(json, new TypeToken<ArrayList<CustomDesignRow>>() {}.getType());
        return rows == null ? new ArrayList<CustomDesignRow>() : rows;
    }
}
