package androidx.core.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputLayout;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.TestSupport;
import com.quarinor.calendarnotify.activities.DesignCustomizeAdvancedActivity;
import com.quarinor.calendarnotify.activities.PremiumAboutActivity;
import com.quarinor.calendarnotify.activities.SettingsActivity;
import com.quarinor.calendarnotify.fragment.PreferencesCalendarFragment;
import com.quarinor.calendarnotify.fragment.PreferencesEventAppearanceFragment;
import com.quarinor.calendarnotify.fragment.PreferencesWidgetFragment;
import com.quarinor.calendarnotify.preference.SeekBarPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The custom preferences' dialogs: what they store and what they refuse. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceDialogsTest {
    private Application app;
    private SharedPreferences prefs;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        // Each test gets new managers that read the preferences as the test leaves them, so no
        // cached state leaks between tests, such as a BillingManager unlocked earlier.
        TestSupport.resetSingletons(SettingsManager.class, BillingManager.class, CalendarRepository.class,
                CalendarInstanceLoader.class, ContentCache.class);
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // setup() drives the activity to resumed, which commitNow in open() needs.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Opens the screen of a header the way its header does. */
    private <T extends PreferenceFragmentCompat> T open(Class<T> screen) {
        T fragment = (T) activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), screen.getName());
        // commitNow builds the preference screen synchronously, so findPreference works right
        // after open() returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Shows a preference's dialog fragment as a click on the preference does. */
    private DialogFragment showDialog(PreferenceFragmentCompat fragment, String key) {
        // The dialog fragment is shown through the parent fragment manager. Idling the main looper
        // lets that transaction run, so the lookup under the androidx preference dialog tag finds
        // it.
        fragment.onDisplayPreferenceDialog(fragment.findPreference(key));
        ShadowLooper.idleMainLooper();
        return (DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
    }

    private static void press(DialogFragment dialog, int button) {
        press((AlertDialog) dialog.getDialog(), button);
    }

    private static void press(AlertDialog dialog, int button) {
        // Idling after the click lets dismissal and any work it posts run before the asserts:
        // listeners, stores and started activities.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent nextActivity() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void numberDialogStoresThePick() {
        PreferencesCalendarFragment screen = open(PreferencesCalendarFragment.class);

        // The cast holds because the number preference opens a NumberPickerPreferenceDialog; the
        // test reads its picker field directly.
        NumberPickerPreferenceDialog dialog = (NumberPickerPreferenceDialog) showDialog(screen, "updatePeriodDays");
        // NumberPicker.setValue does not notify listeners of a change made in code. The test
        // therefore calls onValueChanged itself, or the dialog would not record the pick.
        dialog.picker.setValue(7);
        dialog.onValueChanged(dialog.picker, 0, 7);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, SettingsManager.getInstance(app).getUpdatePeriodDays());
    }

    @Test
    public void paddingDialogStoresThePick() {
        // The design screen takes its type, index 0 and an empty bundle from its intent. Its
        // preferences live in a layout fragment found by id.
        DesignCustomizeAdvancedActivity design = Robolectric.buildActivity(DesignCustomizeAdvancedActivity.class,
                DesignCustomizeAdvancedActivity.newIntent(app, Enums.CustomDesignType.NotificationExpanded, 0, new Bundle())).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) design.getSupportFragmentManager()
                .findFragmentById(R.id.preferencesDesignAdvancedFragment);

        DialogFragment dialog = showDialog(screen, "eventPadding");
        ((SeekBar) dialog.getDialog().findViewById(R.id.seekbar_left)).setProgress(5);
        ((SeekBar) dialog.getDialog().findViewById(R.id.seekbar_bottom)).setProgress(3);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Stored as left,top,right,bottom: left 5 and bottom 3 were set, and the untouched top and
        // right stay 0.
        assertEquals("5,0,0,3", prefs.getString("eventPadding", null));
    }

    @Test
    public void seekBarDialogStoresThePickUnlessTheListenerRefuses() {
        PreferencesWidgetFragment screen = open(PreferencesWidgetFragment.class);
        // The preference is added at runtime on the manager's context, so the test does not rely
        // on a seek bar in the widget screen's XML.
        SeekBarPreference seekBar = new SeekBarPreference(screen.getPreferenceManager().getContext());
        seekBar.setKey("testSeekBar");
        screen.getPreferenceScreen().addPreference(seekBar);

        DialogFragment dialog = showDialog(screen, "testSeekBar");
        ((SeekBar) dialog.getDialog().findViewById(R.id.pref_seekbar)).setProgress(6);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(6, prefs.getInt("testSeekBar", 0));
        // The summary shows the stored value with a percent sign.
        assertEquals("6%", seekBar.getSummary().toString());

        // A listener that returns false vetoes the change, so the stored 6 must survive the pick
        // of 2.
        seekBar.setOnPreferenceChangeListener((preference, value) -> false);
        dialog = showDialog(screen, "testSeekBar");
        ((SeekBar) dialog.getDialog().findViewById(R.id.pref_seekbar)).setProgress(2);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(6, prefs.getInt("testSeekBar", 0));
    }

    /**
     * Color preferences open a plain dialog on click, not a preference dialog fragment, so the
     * latest shown dialog is fetched from the shadow.
     */
    private AlertDialog clickColor(PreferenceFragmentCompat screen, String key) {
        Preference preference = screen.findPreference(key);
        preference.performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText hexInput(AlertDialog dialog) {
        return ((TextInputLayout) dialog.findViewById(R.id.textInputHex)).getEditText();
    }

    @Test
    public void colorDialogStoresTheHexCodeAndPremiumColorsRefuseWhileUnpaid() {
        PreferencesWidgetFragment widget = open(PreferencesWidgetFragment.class);
        AlertDialog dialog = clickColor(widget, "actionCommandsWidgetBackgroundColor");
        // The code is ARGB: alpha 0x80 with full red. The int literal 0x80FF0000 below is negative
        // but has the same bits.
        hexInput(dialog).setText("80FF0000");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0x80FF0000, SettingsManager.getInstance(app).getActionCommandsWidgetBackgroundColor());

        PreferencesEventAppearanceFragment appearance = open(PreferencesEventAppearanceFragment.class);
        // BillingManager was reset in setUp and is not unlocked. The premium color must keep its
        // value and send the user to PremiumAboutActivity instead.
        int before = SettingsManager.getInstance(app).getEventTodayColor();
        dialog = clickColor(appearance, "eventTodayColor");
        // Six digits with no alpha: the value checked against below is its opaque form,
        // 0xFFFF0000.
        hexInput(dialog).setText("FF0000");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getInt("eventTodayColor", before) == 0xFFFF0000);
        assertEquals(PremiumAboutActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    private static void touch(View view, float x, float y) {
        // Only ACTION_DOWN is sent; the pickers are expected to take the position on the down
        // event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void colorDialogKeepsTheHueDraggedOnBlack() {
        PreferencesWidgetFragment widget = open(PreferencesWidgetFragment.class);
        AlertDialog dialog = clickColor(widget, "actionCommandsWidgetBackgroundColor");
        // On black the brightness is 0 and the hue cannot be read from the color, so the hue that
        // was dragged must be kept.
        hexInput(dialog).setText("FF000000");
        View hue = dialog.findViewById(R.id.advanced_color_picker_viewHue);
        // The middle of the hue bar is 180° whichever end starts at 0. The top-right of the square
        // is full saturation and brightness, giving cyan, 0xFF00FFFF.
        touch(hue, 0, hue.getMeasuredHeight() / 2f);
        View square = dialog.findViewById(R.id.advanced_color_picker_viewSatBri);
        touch(square, square.getMeasuredWidth(), 0);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFF00FFFF, SettingsManager.getInstance(app).getActionCommandsWidgetBackgroundColor());
    }

    @Test
    public void colorDialogReportsOnlyTheButtonPressed() {
        List<String> told = new ArrayList<>();
        ColorPickerDialog.ColorPickerListener listener = new ColorPickerDialog.ColorPickerListener() {
            public void onColorSelected(ColorPickerDialog dialog, int color) { told.add("selected"); }
            public void onColorReset(ColorPickerDialog dialog, int defaultColor) { told.add("reset"); }
            public void onCancelled(ColorPickerDialog dialog) { told.add("cancelled"); }
        };
        // Each press dismisses the dialog, so a new one is shown for every button. Positive,
        // neutral and negative must each call exactly one callback, in that order.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            new ColorPickerDialog(activity, 0xFF112233, false, true, listener).show();
            press((AlertDialog) ShadowDialog.getLatestDialog(), button);
        }
        assertEquals(Arrays.asList("selected", "reset", "cancelled"), told);
    }

    @Test
    public void resettingAColorRestoresItsOwnDefault() {
        // The same non-default value is put under all three keys, so every reset has to change
        // something. commit() writes synchronously before the managers read.
        prefs.edit().putInt("actionCommandsWidgetBackgroundColor", 0xFF112233)
                .putInt("actionCommandsWidgetTextColor", 0xFF112233)
                .putInt("eventTomorrowColor", 0xFF112233).commit();
        // Unlocked so that no color here is held back by the premium check seen in the test above.
        BillingManager.getInstance().setUnlockedForTesting(true);

        PreferencesWidgetFragment widget = open(PreferencesWidgetFragment.class);
        press(clickColor(widget, "actionCommandsWidgetBackgroundColor"), DialogInterface.BUTTON_NEUTRAL);
        // Each reset must restore that key's own default, not one shared value. The cast unboxes
        // getDefault's result.
        assertEquals((int) SettingsManager.getInstance(app).getDefault(SettingsManager.Tag.actionCommandsWidgetBackgroundColor),
                SettingsManager.getInstance(app).getActionCommandsWidgetBackgroundColor());
        press(clickColor(widget, "actionCommandsWidgetTextColor"), DialogInterface.BUTTON_NEUTRAL);
        assertEquals((int) SettingsManager.getInstance(app).getDefault(SettingsManager.Tag.actionCommandsWidgetTextColor),
                SettingsManager.getInstance(app).getActionCommandsWidgetTextColor());

        PreferencesEventAppearanceFragment appearance = open(PreferencesEventAppearanceFragment.class);
        press(clickColor(appearance, "eventTomorrowColor"), DialogInterface.BUTTON_NEUTRAL);
        assertEquals((int) SettingsManager.getInstance(app).getDefault(SettingsManager.Tag.eventTomorrowColor),
                SettingsManager.getInstance(app).getEventTomorrowColor());
    }
}
