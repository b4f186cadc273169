package com.quarinor.calendarnotify.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the design chosen on the older settings screens from the default preferences.
 */
public class DesignPreferenceStore {
    private static final String KEY_DESIGN_TYPE = "designType";

    private final SharedPreferences prefs;

    public DesignPreferenceStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The design is stored as its ordinal in string form; a missing or unknown value gives the
     * standard coloured design.
     */
    public DesignType getDesignType() {
        String stored = this.prefs.getString(KEY_DESIGN_TYPE, null);
        if (stored != null) {
            try {
                // For example "2" gives DesignType_LargeColored; "6", "-1" or "abc" give the
                // default.
                int index = Integer.parseInt(stored);
                // Rejects ordinals that do not match a design.
                if (index >= 0 && index < DesignType.values().length) {
                    return DesignType.values()[index];
                }
            } catch (NumberFormatException e) {
                // falls back to the default below
            }
        }
        return DesignType.DesignType_StandardColored;
    }
}
