/*
 * Edits one design row's data chip through a preference screen and passes each edited value to the
 * host activity. The static save methods write values into a SharedPreferences store under the
 * same keys that onSharedPreferenceChanged reads back. Enum choices are written as ordinal strings
 * and read back through values()[Integer.valueOf(...)]. onAttach requires the host to implement
 * DesignRowEditorListener and keeps it until onDetach, and onSharedPreferenceChanged forwards each
 * recognised key to it. updatePreferenceVisibility shows or hides dependent preferences from the
 * colour-type and chip-type values, both on create and whenever either of them changes.
 */
package com.quarinor.calendarnotify.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.quarinor.calendarnotify.CustomDataType;
import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.preference.AdvancedColorPickerPreference;

public class DesignCustomizeAdvancedRowEditorFragment extends PreferencesBaseFragment implements AdvancedColorPickerPreference.ColorTransformer {

    /**
     * Host context, set in onAttach and cleared in onDetach; onCreate uses its application context
     * to reach the default SharedPreferences, and only while it is non-null.
     */
    private Context context;

    /**
     * The host cast in onAttach. It is null after onDetach, which makes onSharedPreferenceChanged
     * return early and makes transformColor hand back the picker's own colour.
     */
    private DesignRowEditorListener listener;

    /**
     * Copied from the "param1" and "param2" arguments in onCreate; both stay null when the
     * fragment has no arguments.
     */
    private String argument1;
    private String argument2;


    /**
     * Each save method writes one key with apply(), which updates the in-memory store at once and
     * writes to disk in the background; the key must match the one read in
     * onSharedPreferenceChanged.
     */
    public static void saveChipOpacity(SharedPreferences sharedPreferences, int option) {
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putInt("dataChipOpacity", option);
        prefEditor.apply();
    }

    public static void savePrependText(SharedPreferences sharedPreferences, String option) {
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putString("dataChipPrependText", option);
        prefEditor.apply();
    }

    public static void saveAppendIfNotBlankAfter(SharedPreferences sharedPreferences, boolean option) {
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putBoolean("dataChipAppendIfNotBlankAfter", option);
        prefEditor.apply();
    }

    public static void saveChipTextSize(SharedPreferences sharedPreferences, int option) {
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putInt("dataChipTextSize", option);
        prefEditor.apply();
    }

    public static void saveAppendText(SharedPreferences sharedPreferences, String option) {
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putString("dataChipAppendText", option);
        prefEditor.apply();
    }

    /**
     * Reads the current stored strings rather than the changed key, so it works both at creation
     * and after a change. Example: a colour type other than "0" or "1" leaves opacity shown and
     * hides both the picker and the auto note; only chip type "8" reveals the custom text field.
     */
    private void updatePreferenceVisibility(SharedPreferences sharedPreferences) {
        PreferenceScreen screen = getPreferenceScreen();
        // Without a screen the preferences are not inflated yet, so nothing is touched.
        if(screen != null) {

            // Type "1" is the custom colour, so the picker is shown and opacity is hidden. Type
            // "1" (custom) shows the colour picker instead of opacity; "0" (auto) also shows the
            // note.
            boolean customTextEnabled = sharedPreferences.getString("dataChipTextColorType", "0").equals("1");
            boolean customTextVisible = sharedPreferences.getString("dataChipType", "0").equals("8");
            boolean autoModeEnabled = sharedPreferences.getString("dataChipTextColorType", "0").equals("0");

            // All four keys must exist in the inflated screen, because each result is used by
            // setVisible below without a null check.
            Preference textOpacity = screen.findPreference("dataChipOpacity");
            Preference textColorExisting = screen.findPreference("dataChipTextColorCustom");
            Preference textCustom = screen.findPreference("dataChipTextCustom");
            Preference autoModeInfo = screen.findPreference("dataChipAutoColorNote");


            textOpacity.setVisible(!customTextEnabled);
            textColorExisting.setVisible(customTextEnabled);
            textCustom.setVisible(customTextVisible);
            autoModeInfo.setVisible(autoModeEnabled);
        }
    }
    

    public static void saveTextColorCustom(SharedPreferences sharedPreferences, int option) {
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putInt("dataChipTextColorCustom", option);
        prefEditor.apply();
    }

    /**
     * Stores the ordinal as a decimal string, e.g. the second constant becomes "1", which is the
     * form the visibility check compares and onSharedPreferenceChanged parses.
     */
    public static void saveTextColorType(SharedPreferences sharedPreferences, CustomDataType.TextColorEnum option) {
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putString("dataChipTextColorType", String.valueOf(option.ordinal()));
        prefEditor.apply();
    }

    /**
     * Stored as an ordinal string; chip type ordinal 8 is the value that makes the custom text
     * preference visible.
     */
    public static void saveChipType(SharedPreferences sharedPreferences, CustomDesignRow.CustomDesignDataType option) {
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putString("dataChipType", String.valueOf(option.ordinal()));
        prefEditor.apply();
    }

    /**
     * A null style falls back to Normal, so there is always an ordinal to write.
     */
    public static void saveChipTextStyle(SharedPreferences sharedPreferences, CustomDesignRow.CustomDesignTextStyle option) {
        if(option == null)
            option = CustomDesignRow.CustomDesignTextStyle.Normal;

        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putString("dataChipTextStyle", String.valueOf(option.ordinal()));
        prefEditor.apply();
    }

    public static void saveTextCustom(SharedPreferences sharedPreferences, String option) {
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putString("dataChipTextCustom", option);
        prefEditor.apply();
    }

    public static void savePrependIfNotBlankBefore(SharedPreferences sharedPreferences, boolean option) {
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putBoolean("dataChipPrependIfNotBlankBefore", option);
        prefEditor.apply();
    }

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_design_row_editor;
    }

    /**
     * Called by the colour picker registered in onCreate. While a host is attached, the result
     * comes from resetTextColorCustom and resultColor is ignored; after detach, the picker's
     * colour passes through unchanged.
     */
    @Override
    public int transformColor(String tag, int resultColor) {

        if(listener != null)
            return listener.resetTextColorCustom();

        return resultColor;
    }

    /**
     * Callbacks the host implements. Each setter receives one value decoded from the preference
     * store, and resetTextColorCustom supplies the colour that transformColor returns.
     */
    public interface DesignRowEditorListener {
        void setPrependText(String data);
        void setAppendText(String data);
        void setPrependIfNotBlankBefore(boolean data);
        void setAppendIfNotBlankAfter(boolean data);
        void setTextColorCustom(int data);
        int resetTextColorCustom();


        void setChipOpacity(int opacity);

        void setTextColorType(CustomDataType.TextColorEnum type);

        void setChipType(CustomDesignRow.CustomDesignDataType type);

        void setChipTextSize(int size);

        void setChipTextStyle(CustomDesignRow.CustomDesignTextStyle style);

        void setTextCustom(String text);
    }

    public DesignCustomizeAdvancedRowEditorFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // A host without the interface gets a RuntimeException naming it, so code that runs while
        // attached can assume the listener exists.
        if (context instanceof DesignRowEditorListener) {
            listener = (DesignRowEditorListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement DesignRowEditorListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }

        // Sets visibility from the stored values before the user changes anything. If context is
        // null this step is skipped, and visibility is first updated when the colour or chip type
        // changes.
        if (context != null) {
            updatePreferenceVisibility(PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()));
        }

        PreferenceScreen screen = getPreferenceScreen();
        if(screen != null) {
            // Registers this fragment as the picker's transformer, so the picker's colour goes
            // through transformColor.
            AdvancedColorPickerPreference colorPref = screen.findPreference("dataChipTextColorCustom");

            colorPref.setListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both references turns late preference callbacks into no-ops instead of letting
        // them reach a detached host.
        listener = null;
        context = null;

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The base class handles the change first. Each key is then compared on its own, so one
        // call forwards only the value whose key matched.
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if(listener == null)
            return;

        // Visibility is refreshed before the host is told, so the screen matches the new type. The
        // stored string is used as an index: "3" selects values()[3], and a string that is not a
        // valid ordinal throws.
        if (key.equals("dataChipType")) {
            updatePreferenceVisibility(sharedPreferences);
            String value = sharedPreferences.getString("dataChipType", "0");
            listener.setChipType(CustomDesignRow.CustomDesignDataType.values()[Integer.valueOf(value)]);
        }

        if (key.equals("dataChipTextStyle")) {
            String value = sharedPreferences.getString("dataChipTextStyle", "0");
            listener.setChipTextStyle(CustomDesignRow.CustomDesignTextStyle.values()[Integer.valueOf(value)]);
        }

        if (key.equals("dataChipTextCustom")) {
            listener.setTextCustom(sharedPreferences.getString("dataChipTextCustom", ""));
        }

        if (key.equals("dataChipPrependText")) {
            listener.setPrependText(sharedPreferences.getString("dataChipPrependText", ""));
        }

        if (key.equals("dataChipAppendText")) {
            listener.setAppendText(sharedPreferences.getString("dataChipAppendText", ""));
        }

        if (key.equals("dataChipPrependIfNotBlankBefore")) {
            listener.setPrependIfNotBlankBefore(sharedPreferences.getBoolean("dataChipPrependIfNotBlankBefore", false));
        }

        if (key.equals("dataChipAppendIfNotBlankAfter")) {
            listener.setAppendIfNotBlankAfter(sharedPreferences.getBoolean("dataChipAppendIfNotBlankAfter", false));
        }

        // Defaults used when a key is absent: text size 14, opacity 100 and, below,
        // Color.TRANSPARENT for the custom colour.
        if (key.equals("dataChipTextSize")) {
            listener.setChipTextSize(sharedPreferences.getInt("dataChipTextSize", 14));
        }

        if (key.equals("dataChipTextColorType")) {
            // Same order as for the chip type: visibility first, then the parsed colour type goes
            // to the host.
            updatePreferenceVisibility(sharedPreferences);
            String value = sharedPreferences.getString("dataChipTextColorType", "0");
            if(listener != null)
                listener.setTextColorType(CustomDataType.TextColorEnum.values()[Integer.valueOf(value)]);
        }

        if (key.equals("dataChipOpacity")) {
            listener.setChipOpacity(sharedPreferences.getInt("dataChipOpacity", 100));
        }

        if (key.equals("dataChipTextColorCustom")) {
            listener.setTextColorCustom(sharedPreferences.getInt("dataChipTextColorCustom", Color.TRANSPARENT));
        }
    }
}
