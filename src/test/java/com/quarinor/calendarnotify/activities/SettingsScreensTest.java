package com.quarinor.calendarnotify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.legacy.BillingManager;
import androidx.core.legacy.CalendarInstanceLoader;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.ContentCache;
import androidx.core.legacy.SettingsManager;
import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.TestSupport;
import com.quarinor.calendarnotify.fragment.PreferencesTimeFragment;
import com.quarinor.calendarnotify.fragment.PreferencesWidgetFragment;
import com.quarinor.calendarnotify.services.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** SettingsActivity's headers and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Robolectric gives each test a new Application, but these singletons are static, so they
        // are cleared here to keep one test's state out of the next.
        TestSupport.resetSingletons(SettingsManager.class, BillingManager.class, CalendarRepository.class,
                CalendarInstanceLoader.class, ContentCache.class, UpdateService.class);
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Stored before any activity is built, so every screen started in these tests already
        // reads the intro as seen.
        prefs.edit().putBoolean("SeenIntro", true).commit();
    }

    /** Clears UpdateService's start throttles, as after a minute without requests. */
    private static void allowUpdateRequest() throws Exception {
        Field lastUpdate = UpdateService.class.getDeclaredField("lastUpdate");
        lastUpdate.setAccessible(true);
        // A null last update, together with a zero start time, leaves neither throttle able to
        // drop the next request.
        lastUpdate.set(null, null);
        Field scheduler = UpdateService.class.getDeclaredField("serviceGuard");
        scheduler.setAccessible(true);
        Object guard = scheduler.get(null);
        Field lastStart = guard.getClass().getDeclaredField("lastStartTime");
        lastStart.setAccessible(true);
        lastStart.set(guard, 0L);
    }

    private SettingsActivity startSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private ListView headerList(SettingsActivity activity) {
        // The header list sits at no fixed depth under the content root, so it is searched for.
        return findList((ViewGroup) activity.findViewById(android.R.id.content));
    }

    /**
     * Depth-first search that returns the first ListView met, or null when the tree holds none.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks header number position and returns the fragment it opened. */
    private PreferenceFragmentCompat openHeader(SettingsActivity activity, int position) {
        ListView list = headerList(activity);
        // The adapter's own row view is passed so the click reaches the header the same way a tap
        // would. The position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The fragment transaction the click starts only runs once the main looper is idled.
        ShadowLooper.idleMainLooper();
        Fragment shown = null;
        // The last fragment in the manager's list is taken to be the screen just opened. With no
        // fragments, the cast below returns null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            shown = fragment;
        }
        return (PreferenceFragmentCompat) shown;
    }

    @Test
    public void eachHeaderOpensItsScreenWithStoredValues() {
        // Written before the activity starts, so each screen reads these values when it is
        // created.
        prefs.edit()
                .putString(SettingsManager.Tag.notificationVisibility.name(), "3")
                .putString(SettingsManager.Tag.widgetSize.name(), "2")
                .putString(SettingsManager.Tag.eventTodayStyle.name(), "1")
                .putString(SettingsManager.Tag.eventDateType.name(), "2")
                .putString(SettingsManager.Tag.notificationTapAction.name(), "2")
                .putString(SettingsManager.Tag.eventTapAction.name(), "2")
                .putString(SettingsManager.Tag.statusIconDesign.name(), "3")
                .putInt(SettingsManager.Tag.updatePeriodDays.name(), 12)
                .commit();
        // The three arrays run in step with the header order; entry i belongs to header i.
        String[] keys = {"notificationVisibility", "widgetSize", "eventTodayStyle", "eventDateType",
                "notificationTapAction", "eventTapAction", "statusIconDesign", "updatePeriodDays"};
        // The day count is an int with no list value, so it is checked through its summary text:
        // 12 shows as "12 days".
        String[] shown = {"3", "2", "1", "2", "2", "2", "3", "12 days"};
        String[] screens = {"PreferencesNotificationFragment", "PreferencesWidgetFragment",
                "PreferencesEventAppearanceFragment", "PreferencesTimeFragment", "PreferencesInteractionsFragment",
                "PreferencesEventZoomingFragment", "PreferencesNotificationIconFragment", "PreferencesCalendarFragment"};

        SettingsActivity activity = startSettings();
        assertEquals(8, headerList(activity).getAdapter().getCount());
        for (int i = 0; i < keys.length; i++) {
            PreferenceFragmentCompat fragment = openHeader(activity, i);
            assertEquals(screens[i], fragment.getClass().getSimpleName());
            Preference preference = fragment.findPreference(keys[i]);
            assertNotNull(keys[i], preference);
            // List preferences are compared by their stored value and all others by their summary.
            String value = preference instanceof ListPreference ? ((ListPreference) preference).getValue()
                    : String.valueOf(preference.getSummary());
            assertEquals(keys[i], shown[i], value);
            // Returns to the header list so that the next click opens a fresh screen.
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void changingAPreferenceStoresItAndRequestsAnUpdate() throws Exception {
        PreferenceFragmentCompat fragment = openHeader(startSettings(), 0);
        CheckBoxPreference hide = fragment.findPreference(SettingsManager.Tag.hideNotificationWhenNoEvents.name());
        // Cleared after the screen opens and just before the click, and the started services are
        // emptied too, so the service checked below can only come from this click.
        allowUpdateRequest();
        Shadows.shadowOf(app).clearStartedServices();

        hide.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(SettingsManager.getInstance(app).isHideNotificationWhenNoEvents());
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void previewRendersTheNotificationFromCurrentSettings() {
        // Header 1 is the widget screen, which carries a preview.
        PreferencesWidgetFragment fragment = (PreferencesWidgetFragment) openHeader(startSettings(), 1);
        View container = fragment.getView().findViewById(R.id.designPreviewContainer);
        ViewGroup preview = fragment.getView().findViewById(R.id.layoutPreview);

        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(preview.getChildCount() > 0);

        // A screen without preview hides the preview area
        PreferenceFragmentCompat plain = openHeader(startSettings(), 4);
        assertEquals(View.GONE, plain.getView().findViewById(R.id.designPreviewContainer).getVisibility());
    }

    @Test
    public void timePreviewFollowsTheTimeSettings() {
        PreferencesTimeFragment fragment = (PreferencesTimeFragment) openHeader(startSettings(), 3);
        Preference preview = fragment.findPreference("previewDynamicTime");
        String before = String.valueOf(preview.getTitle());
        // The preview title holds four lines.
        assertEquals(4, before.split("\n").length);

        BillingManager.getInstance().setUnlockedForTesting(true);
        ((ListPreference) fragment.findPreference(SettingsManager.Tag.eventDateType.name())).setValue("2");
        assertFalse(before.equals(String.valueOf(preview.getTitle())));

        // The duration shows as the notification shows it, "(30m)", with no end time.
        ((TwoStatePreference) fragment.findPreference(SettingsManager.Tag.showEventDuration.name())).setChecked(true);
        String first = String.valueOf(preview.getTitle()).split("\n")[0];
        assertTrue(first, first.contains("(") && !first.contains("\u2013"));
    }

    @Test
    public void premiumPreferenceRefusesWhileUnpaidAndAcceptsWhenPaid() {
        SettingsActivity activity = startSettings();
        PreferenceFragmentCompat fragment = openHeader(activity, 5);
        TwoStatePreference hiding = fragment.findPreference(SettingsManager.Tag.allowEventHiding.name());
        assertEquals(R.layout.include_preference_checkbox_premium, hiding.getLayoutResource());

        // While locked, the listener refuses the change and opens the premium screen instead.
        assertFalse(hiding.callChangeListener(true));
        Intent premium = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PremiumAboutActivity.class.getName(), premium.getComponent().getClassName());

        BillingManager.getInstance().setUnlockedForTesting(true);
        assertTrue(hiding.callChangeListener(true));
        // callChangeListener stores nothing; setChecked is what persists the value read below.
        hiding.setChecked(true);
        assertTrue(SettingsManager.getInstance(app).isAllowEventHiding());
    }

    @Test
    public void previewStaysHiddenWhenTheScreenIsShownAgain() {
        PreferenceFragmentCompat plain = openHeader(startSettings(), 4);
        // Detach and attach destroy and rebuild the view. The preview's hidden state has to be
        // applied again, not kept from the old view.
        plain.getParentFragmentManager().beginTransaction().detach(plain).commitNow();
        plain.getParentFragmentManager().beginTransaction().attach(plain).commitNow();

        assertEquals(View.GONE, plain.getView().findViewById(R.id.designPreviewContainer).getVisibility());
    }
}
