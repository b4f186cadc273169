package com.quarinor.calendarnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.legacy.BillingManager;
import androidx.core.legacy.CalendarPermissionHelper;

import com.google.android.gms.common.ConnectionResult;
import com.quarinor.calendarnotify.activities.BootActivity;
import com.quarinor.calendarnotify.activities.GooglePlayOutdated;
import com.quarinor.calendarnotify.activities.IntroCompleteActivity;
import com.quarinor.calendarnotify.activities.IntroPageActivity;
import com.quarinor.calendarnotify.activities.MainActivity;
import com.quarinor.calendarnotify.activities.NoCalendarAccessActivity;
import com.quarinor.calendarnotify.receiver.ConfigChangedReceiver;
import com.quarinor.calendarnotify.receiver.ScreenReceiver;
import com.quarinor.calendarnotify.receiver.TimeChangedReceiver;
import com.quarinor.calendarnotify.services.UpdateService;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * The start (issue 6): ApplicationMain's start-up behind its signature checks, BootActivity's route
 * and the onboarding screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class StartTest {
    /**
     * Both calendar permissions. The permission screen requests exactly these two, and granting
     * them is what sends boot to MainActivity.
     */
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private Application app;

    @Before
    public void setUp() throws Exception {
        // These singletons would otherwise keep state built against an earlier test's application.
        TestSupport.resetSingletons(BillingManager.class, CalendarPermissionHelper.class);
        // Butterknife's click debounce is static; a re-enable posted in an earlier test never ran.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        // The field is static, hence the null target. If it were left false, the first click in
        // this test would be swallowed.
        debounce.setBoolean(null, true);
        app = RuntimeEnvironment.getApplication();
    }

    private String nextStarted() {
        // Each call consumes the intent, so repeated calls walk through the starts in order; null
        // when nothing was started.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Clicks as the user does; the debounced listener re-enables clicks on the main looper. */
    private static void click(View view) {
        view.performClick();
        // Runs the posted re-enable, so a second click in the same test is not debounced away.
        ShadowLooper.idleMainLooper();
    }

    private String routeOfBoot() {
        // Creating is enough, because the route is started while BootActivity is created.
        Robolectric.buildActivity(BootActivity.class).create();
        return nextStarted();
    }

    private void seenIntro(boolean seen) {
        // commit rather than apply, so the flag is stored before the next activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SeenIntro", seen).commit();
    }

    @Test
    public void bootRoutesByPlayServicesIntroAndPermission() {
        // Each step satisfies one condition before the next is checked: Play services first, then
        // the intro flag, then the calendar permission.
        ShadowPlayServices.setAvailability(ConnectionResult.SERVICE_MISSING);
        assertEquals(GooglePlayOutdated.class.getName(), routeOfBoot());

        ShadowPlayServices.setAvailability(ConnectionResult.SUCCESS);
        assertEquals(IntroPageActivity.class.getName(), routeOfBoot());

        seenIntro(true);
        assertEquals(NoCalendarAccessActivity.class.getName(), routeOfBoot());

        // Stays granted for the rest of the test, so MainActivity is the last route.
        Shadows.shadowOf(app).grantPermissions(CALENDAR);
        assertEquals(MainActivity.class.getName(), routeOfBoot());
    }

    @Test
    public void introPagesLeadThroughPermissionToMain() {
        // Without the permission, the intro's button leads to the permission screen. With it, the
        // button leads to the completion page.
        IntroPageActivity page = Robolectric.buildActivity(IntroPageActivity.class).setup().get();
        click(page.findViewById(R.id.buttonOkay));
        assertEquals(NoCalendarAccessActivity.class.getName(), nextStarted());

        Shadows.shadowOf(app).grantPermissions(CALENDAR);
        page = Robolectric.buildActivity(IntroPageActivity.class).setup().get();
        click(page.findViewById(R.id.buttonOkay));
        assertEquals(IntroCompleteActivity.class.getName(), nextStarted());

        IntroCompleteActivity complete = Robolectric.buildActivity(IntroCompleteActivity.class).setup().get();
        click(complete.findViewById(R.id.buttonOkay));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("SeenIntro", false));
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void permissionScreenAsksAndContinuesWhenGranted() {
        NoCalendarAccessActivity screen = Robolectric.buildActivity(NoCalendarAccessActivity.class).setup().get();
        click(screen.findViewById(R.id.buttonOkay));
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(screen).getLastRequestedPermission();
        // Must equal the request code passed back to onRequestPermissionsResult below.
        assertEquals(2, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);

        Shadows.shadowOf(app).grantPermissions(CALENDAR);
        // Robolectric does not answer the request itself. The result is delivered by hand, with 0
        // (PERMISSION_GRANTED) for both permissions.
        screen.onRequestPermissionsResult(2, CALENDAR, new int[]{0, 0});
        assertTrue(screen.isFinishing());
        // The intro was not completed yet, so its last step follows.
        assertEquals(IntroCompleteActivity.class.getName(), nextStarted());
    }

    @Test
    public void outdatedScreenOpensPlayServicesStorePage() {
        GooglePlayOutdated screen = Robolectric.buildActivity(GooglePlayOutdated.class).setup().get();
        click(screen.findViewById(R.id.buttonUpdateNow));
        Intent store = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        assertEquals("com.google.android.gms", store.getData().getQueryParameter("id"));
    }

    @Test
    public void startBehindGuardRegistersReceiversAndRequestsUpdate() throws Exception {
        // Clears the singletons and UpdateService's throttle. Otherwise an earlier test's
        // lastUpdate could keep initialize from starting UpdateService.
        TestApplication.freshProcess();
        seenIntro(true);
        Shadows.shadowOf(app).grantPermissions(CALENDAR);
        ShadowApplication shadow = Shadows.shadowOf(app);
        // Drops service starts made while the application was created, so getNextStartedService
        // sees the one from initialize.
        shadow.clearStartedServices();

        ((ApplicationMain) app).initialize();

        // Collected as a set of classes, because neither the registration order nor duplicates are
        // checked.
        Set<Class<?>> registered = new HashSet<>();
        for (ShadowApplication.Wrapper wrapper : shadow.getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            registered.add(receiver.getClass());
        }
        assertTrue(registered.contains(ScreenReceiver.class));
        assertTrue(registered.contains(TimeChangedReceiver.class));
        assertTrue(registered.contains(ConfigChangedReceiver.class));
        assertEquals(UpdateService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }
}
