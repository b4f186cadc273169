package com.quarinor.calendarnotify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.legacy.BillingManager;
import androidx.core.legacy.CalendarInstanceLoader;
import androidx.core.legacy.CalendarPermissionHelper;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.ContentCache;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.HomeFragment;
import androidx.core.legacy.NotificationHelper;
import androidx.core.legacy.SettingsHolder;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.WidgetController;
import androidx.core.legacy.ZoomStateStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.calendar.CalendarProvider;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.TestSupport;
import com.quarinor.calendarnotify.WidgetProvider;
import com.quarinor.calendarnotify.services.MessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen behind its gate: the hidden name of its setup method is empty here, so onCreate
 * finishes the screen; each test calls the setup method itself, as onCreate would have.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Home pages of earlier tests' screens would still hear the design listener bus.
        Field listeners = DesignScope.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        TestSupport.resetSingletons(BillingManager.class, SettingsManager.class, SettingsHolder.class,
                CalendarRepository.class, CalendarInstanceLoader.class, CalendarPermissionHelper.class,
                NotificationHelper.class, WidgetController.class, ZoomStateStore.class, ContentCache.class,
                Freshchat.class, LocalBroadcastManager.class);
        this.app = RuntimeEnvironment.getApplication();
        // The provider is registered before any screen starts, so the home page can query events.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(this.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** Starts MainActivity and runs its setup method through its real name. */
    private MainActivity startMain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        this.controller = controller;
        MainActivity activity = controller.get();
        // This checks the premise of the class. If onCreate stopped finishing the screen, the
        // setup below would run a second time.
        assertTrue("without the hidden name the screen closes at once", activity.isFinishing());
        // The setup method is private and found by its name "Iap"; renaming it breaks every test
        // here.
        Method setup = MainActivity.class.getDeclaredMethod("Iap");
        setup.setAccessible(true);
        setup.invoke(activity);
        // Behind the gate the screen would not have finished.
        Field finished = Activity.class.getDeclaredField("mFinished");
        finished.setAccessible(true);
        finished.setBoolean(activity, false);
        // visible() attaches the window, so the decor view exists for the intro overlay and for
        // finding text.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static HomeFragment home(MainActivity activity) {
        // The page on show is the fragment tagged "ACTIVE_PAGE".
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("ACTIVE_PAGE");
    }

    /** Binds every card of the home list into its own holder, as the list does, and returns it. */
    private static List<RecyclerView.ViewHolder> cards(MainActivity activity) {
        RecyclerView list = home(activity).getView().findViewById(R.id.listCards);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding outside the RecyclerView's layout reaches every card, whatever the screen
            // size. Each card gets its own holder, so no card shows another's leftover views.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
        }
        return holders;
    }

    private static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : cards(activity)) {
            titles.add(((TextView) holder.itemView.findViewById(R.id.textViewTitle)).getText().toString());
        }
        return titles;
    }

    private RecyclerView.ViewHolder card(MainActivity activity, int titleId) {
        for (RecyclerView.ViewHolder holder : cards(activity)) {
            TextView title = holder.itemView.findViewById(R.id.textViewTitle);
            // getText returns a CharSequence that may be styled, so contentEquals compares its
            // characters rather than the object.
            if (this.app.getString(titleId).contentEquals(title.getText())) {
                return holder;
            }
        }
        return null;
    }

    private void addEvent() {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "user@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        // 0xFF3366CC is an opaque ARGB colour; the FF alpha byte makes it fully opaque.
        calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3366CC);
        Uri uri = this.app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        // A timed event (ALL_DAY 0) that starts one hour from now and lasts one hour, so it falls
        // within any update period.
        long begin = System.currentTimeMillis() + 3600000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(uri.getLastPathSegment()));
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, begin);
        event.put(CalendarContract.Events.DTEND, begin + 3600000L);
        event.put(CalendarContract.Events.ALL_DAY, 0);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        this.app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }

    @Test
    public void homeCardsFollowEventsAndWidgets() throws Exception {
        MainActivity activity = startMain();
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        TextView header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.textViewVersion);
        assertEquals("Version 2.19.306", header.getText().toString());

        List<String> titles = titles(activity);
        assertTrue(titles.toString(), titles.contains(activity.getString(R.string.settings_category_noevents)));
        assertTrue(titles.contains(activity.getString(R.string.card_title_notification_design)));
        assertTrue(titles.contains(activity.getString(R.string.card_widgets_none_title)));
        assertFalse(titles.contains(activity.getString(R.string.card_title_widget_design)));

        // The "no events" card leads to the calendar settings.
        ((Button) card(activity, R.string.settings_category_noevents).itemView.findViewById(R.id.buttonAction)).performClick();
        assertEquals(SettingsCalendarActivity.class.getName(),
                shadowOf(this.app).getNextStartedActivity().getComponent().getClassName());

        // An upcoming event and a widget on the home screen; the design listener rebuilds the list.
        addEvent();
        // What the calendar-change job does before the refresh it asks for.
        CalendarRepository.getInstance().clearCache();
        CalendarInstanceLoader.getInstance().clearCache();
        shadowOf(AppWidgetManager.getInstance(this.app)).createWidget(WidgetProvider.class, R.layout.widget_hidden);
        // notifyRefresh reaches the home page through the design listener, and the cards are
        // rebuilt from the cleared caches.
        DesignScope.notifyRefresh();
        titles = titles(activity);
        assertFalse(titles.toString(), titles.contains(activity.getString(R.string.settings_category_noevents)));
        assertTrue(titles.contains(activity.getString(R.string.card_title_widget_design)));
        assertFalse(titles.contains(activity.getString(R.string.card_widgets_none_title)));

        // A support-chat push: the chat's broadcast makes the screen fetch the unread count, which
        // renames the drawer's support item and adds the support card.
        Bundle push = new Bundle();
        // A "source" of "freshchat_user" marks the push as a support-chat message.
        push.putString("source", "freshchat_user");
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // The "(1)" is the unread count fetched after the push.
        assertEquals("Help and support (1)", menu.findItem(R.id.nav_support).getTitle().toString());
        assertTrue(titles(activity).contains(activity.getString(R.string.settings_command_help_support)));
    }

    @Test
    public void recycledCardShowsTheActionOfItsNewCard() throws Exception {
        MainActivity activity = startMain();
        RecyclerView list = home(activity).getView().findViewById(R.id.listCards);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> titles = titles(activity);
        int noWidgets = titles.indexOf(activity.getString(R.string.card_widgets_none_title));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(noWidgets));
        adapter.onBindViewHolder(holder, noWidgets);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.buttonAction).getVisibility());
        adapter.onBindViewHolder(holder, titles.indexOf(activity.getString(R.string.settings_category_noevents)));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.buttonAction).getVisibility());
    }

    @Test
    public void restartedScreenLeavesNoChatReceiverAfterDestroy() throws Exception {
        startMain();
        // The restart path registers the chat receiver again. Destroy must unregister every copy,
        // or a later user update would reach the settings.
        this.controller.pause().stop().restart().resume().pause().stop().destroy();
        Freshchat.getInstance(this.app).setUser(new FreshchatUser().setFirstName("Ann"));
        shadowOf(Looper.getMainLooper()).idle();
        String restoreId = Freshchat.getInstance(this.app).getUser().getRestoreId();
        // With no receiver left, the new restore id is never copied into the settings.
        assertFalse(restoreId.equals(SettingsManager.getInstance(this.app).getFreshchatRestoreId()));
    }

    private String started(MainActivity activity, int itemId) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(itemId));
        Intent intent = shadowOf(this.app).getNextStartedActivity();
        assertNotNull(intent);
        // Share starts a chooser with no component, so its action is compared instead.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity activity = startMain();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Unpaid: the upgrade item, not the tip item.
        assertTrue(menu.findItem(R.id.nav_upgrade_to_premium).isVisible());
        assertFalse(menu.findItem(R.id.nav_sendtip).isVisible());

        assertEquals(SettingsBackupActivity.class.getName(), started(activity, R.id.nav_backup));
        assertEquals(SettingsActivity.class.getName(), started(activity, R.id.nav_settings));
        assertEquals(PremiumAboutActivity.class.getName(), started(activity, R.id.nav_upgrade_to_premium));
        assertEquals(HelpAndFeedbackActivity.class.getName(), started(activity, R.id.nav_support));
        assertEquals(AboutActivity.class.getName(), started(activity, R.id.nav_about));
        assertEquals(Intent.ACTION_CHOOSER, started(activity, R.id.nav_share));

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_rate));
        Intent rate = shadowOf(this.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link ends with "id=" and the app's package name.
        assertTrue(rate.getData().toString().endsWith("id=" + this.app.getPackageName()));

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_designs));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home(activity));
        assertTrue(menu.findItem(R.id.nav_designs).isChecked());

        // Paid: the tip item instead of the upgrade item.
        BillingManager.getInstance().setUnlockedForTesting(true);
        // The menu does not follow the unlock by itself; updateMenuVisibility reapplies it.
        activity.updateMenuVisibility();
        assertFalse(menu.findItem(R.id.nav_upgrade_to_premium).isVisible());
        assertTrue(menu.findItem(R.id.nav_sendtip).isVisible());
        assertEquals(TipActivity.class.getName(), started(activity, R.id.nav_sendtip));
    }

    private AlertDialog answerSurvey(MainActivity activity, int buttonId) {
        RecyclerView.ViewHolder survey = card(activity, R.string.survey_query_enjoy_title);
        assertNotNull("the survey card is shown after ten launches", survey);
        ((Button) survey.itemView.findViewById(buttonId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void surveyAnswersLeadToRateOrFeedback() throws Exception {
        // Enjoying: the rate dialog, whose "yes" opens the store page and ends the survey.
        PreferenceManager.getDefaultSharedPreferences(this.app).edit().putInt("launchTimes", 9).commit();
        MainActivity activity = startMain();
        AlertDialog dialog = answerSurvey(activity, R.id.buttonAction);
        assertEquals(activity.getString(R.string.survey_positive_body), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(this.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains(this.app.getPackageName()));
        // Agreeing to rate ends the survey, and the card is gone.
        assertEquals(null, card(activity, R.string.survey_query_enjoy_title));

        // Not enjoying: the feedback dialog, whose "yes" opens help and feedback.
        PreferenceManager.getDefaultSharedPreferences(this.app).edit().remove("rateRated").remove("rateOptOut")
                .putInt("launchTimes", 9).commit();
        activity = startMain();
        dialog = answerSurvey(activity, R.id.buttonAction2);
        assertEquals(activity.getString(R.string.survey_negative_body), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HelpAndFeedbackActivity.class.getName(),
                shadowOf(this.app).getNextStartedActivity().getComponent().getClassName());
        // Taking the feedback path opts out of the rating request.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(this.app).getBoolean("rateOptOut", false));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void introOverlayShowsItsTargetsOnce() throws Exception {
        MainActivity activity = startMain();
        View decor = activity.getWindow().getDecorView();
        String menuText = activity.getString(R.string.intro_main_navigation_menu);
        String cardText = activity.getString(R.string.intro_main_navigation_card_design);
        // The overlay appears after a delay; two seconds of main-loop time let it show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The menu text sits directly in the overlay view, which takes the clicks that advance it.
        View overlay = (View) findText(decor, menuText).getParent();
        // The seen flag is stored as soon as the overlay shows, before any click.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(this.app).getBoolean("SeenMainActivityIntro", false));

        overlay.performClick();
        assertNotNull(findText(decor, cardText));
        // A click on the last target removes the overlay.
        overlay.performClick();
        assertEquals(null, findText(decor, cardText));

        // Seen once: a later start shows no overlay.
        activity = startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, findText(activity.getWindow().getDecorView(), menuText));
    }
}
