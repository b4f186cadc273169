package com.quarinor.calendarnotify.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;

import androidx.core.legacy.BillingManager;
import androidx.core.legacy.CalendarInstanceLoader;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.CustomDesignPage;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.StandardDesignPage;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.calendar.CalendarProvider;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.TestSupport;
import com.quarinor.calendarnotify.activities.BrowseAllDesignsActivity;
import com.quarinor.calendarnotify.services.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The design screens: browsing and applying designs, customising, the advanced editor and the row editor. */
@RunWith(RobolectricTestRunner.class)
public class DesignScreensTest {
    private Application app;
    private final List<String> told = new ArrayList<>();
    private final DesignScope.DesignListener listener = new DesignScope.DesignListener() {
        @Override
        public void onEnabledChanged(boolean z) {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onStyleChanged(DesignScope.CardType cardType, int i) {
            told.add(cardType + ":" + i);
        }
    };

    @Before
    public void setUp() {
        TestSupport.resetSingletons(SettingsManager.class, BillingManager.class, CalendarRepository.class, CalendarInstanceLoader.class);
        app = RuntimeEnvironment.getApplication();
        // Past the intro, so an update request starts the notification service.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SeenIntro", true).commit();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // What ApplicationMain does at start-up.
        LayoutMetrics.INSTANCE.measureMetrics(app);
        DesignScope.registerListener(listener);
    }

    /** Clears UpdateService's start throttles, so the next update request starts it again. */
    private static void allowUpdateStart() throws Exception {
        Field last = UpdateService.class.getDeclaredField("lastUpdate");
        last.setAccessible(true);
        last.set(null, null);
        Object guard = UpdateService.class.getDeclaredField("alarmScheduler").get(null);
        Field time = guard.getClass().getDeclaredField("lastStartTime");
        time.setAccessible(true);
        time.set(guard, 0L);
    }

    @After
    public void tearDown() {
        DesignScope.unregisterListener(listener);
    }

    private Activity browse(DesignScope.CardType type) {
        Intent intent = new Intent(app, BrowseAllDesignsActivity.class).putExtra("DesignElementType", type.getValue());
        return Robolectric.buildActivity(BrowseAllDesignsActivity.class, intent).setup().get();
    }

    @Test
    public void browsingListsTheDesignsAndChoosingOneAppliesIt() throws Exception {
        for (DesignScope.CardType type : DesignScope.CardType.values()) {
            allowUpdateStart();
            Activity activity = browse(type);
            RecyclerView list = activity.findViewById(R.id.listCards);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
            assertEquals(4, list.getChildCount());
            assertEquals(4, list.getAdapter().getItemCount());

            // The Large built-in design (third card).
            list.getChildAt(2).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, SettingsManager.getInstance(app).getActiveDesign(type));
            assertTrue(told.contains(type + ":3"));
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
            Intent started = Shadows.shadowOf(app).getNextStartedService();
            assertNotNull(started);
            assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());

            // The custom design (last card) takes the saved custom rows as the current ones.
            activity = browse(type);
            list = activity.findViewById(R.id.listCards);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
            list.getChildAt(3).performClick();
            assertEquals(0, SettingsManager.getInstance(app).getActiveDesign(type));
            assertTrue(told.contains(type + ":0"));
        }
    }
}
