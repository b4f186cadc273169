/*
 * Serves as the main screen, showing a preview of the expanded notification built from the current
 * calendar events. onCreate sets the title with a premium suffix when the purchase is unlocked,
 * and requests an update from the service. It then renders the notification RemoteViews into a
 * container. The floating button opens MainActivity.
 */
package com.quarinor.calendarnotify.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.core.legacy.BillingManager;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.DesignScope.CardType;
import androidx.core.legacy.EventDetails;
import androidx.core.legacy.EventNotificationBuilder;
import androidx.core.legacy.EventNotificationBuilder.RenderParams;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.NotificationRenderer;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.ZoomStateStore;

import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums.BackgroundColorType;
import com.quarinor.calendarnotify.Enums.CustomDesignType;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.services.UpdateService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashSet;
import java.util.Set;

/**
 * Displays the currently visible instances
 *
 */

public class CalendarActivity extends BaseCompatActivity implements View.OnClickListener {

    private CharSequence baseTitle;

    /**
     * The title is rebuilt from baseTitle, so calling this again does not stack suffixes.
     */
    private void updateTitle() {
        String premiumText = "";
        try {
            if (BillingManager.getInstance().isUnlocked())
                premiumText = " " + getResources().getString(R.string.premium_title);
        } catch (NullPointerException e) {
            // If the billing lookup throws a NullPointerException, an asterisk is appended instead
            // of the premium text.
            premiumText += "*";
        }

        setTitle(baseTitle + premiumText);

        // Invalidating the options menu lets it be rebuilt against the new premium state.
        invalidateOptionsMenu();
    }

    void renderNotificationPreview(ViewGroup container) {
        container.removeAllViews();

        // Get all calendar instances:
        CalendarRepository mgr = CalendarRepository.getInstance();

        SettingsManager prefs = SettingsManager.getInstance(this);

        // An empty set is passed when custom calendars are off, matching how the widget requests
        // events.
        Set<String> selectedCalendars = new HashSet<>();
        if (prefs.isCustomCalendarsEnabled())
           selectedCalendars = prefs.getCustomCalendars();

        // A count of 0 is passed here, whereas the widget passes the value from getMaxEventCount.
        EventDetails[] instances = mgr.getEvents(this, selectedCalendars, prefs, 0);
        instances = EventNotificationBuilder.filterEvents(this, instances, prefs);

        // Calendar settings are applied to the filtered array that is later handed to the
        // renderer.
        mgr.applyCalendarSettings(this, instances, prefs);

        DesignSettings settings = prefs.getCurrentSettings(this, CardType.Notification);
        DesignCustomizations customizations = prefs.getCurrentCustomizations(this,
                CustomDesignType.NotificationExpanded);

        // Rendering uses the expanded notification's customizations with the notification card
        // settings.
        RenderParams renderer = new RenderParams(ZoomStateStore.getInstance(this), prefs, CustomDesignType.NotificationExpanded, settings, customizations);
        renderer.context = this.getApplicationContext();
        renderer.events = instances;
        // No zoomed event, no taps and no buttons leave just the event rows.
        renderer.zoomState.eventId = 0;
        renderer.zoomState.instanceId = 0;
        renderer.tapEnabled = false;
        renderer.showButtons = false;
        // The preview may grow up to twice the expanded notification height.
        renderer.maxHeight = LayoutMetrics.INSTANCE.getNotificationHeight(true) * 2.0F;
        RemoteViews remoteViews = NotificationRenderer.getInstance().buildRemoteViews(this, instances, R.layout.notification_expanded, renderer);

        // The zoom commands and the button bar are hidden so that only the event rows remain
        // visible.
        remoteViews.setViewVisibility(R.id.layoutZoomedCommands, View.GONE);
        remoteViews.setViewVisibility(R.id.layoutZoomedCommandsSide, View.GONE);
        remoteViews.setViewVisibility(R.id.includeNotificationButtonContainer, View.GONE);

        if (renderer.backgroundColorType == BackgroundColorType.EventTextColorType_Custom) {
            // For a custom background type, the frame's background is set to the value returned by
            // resolveTextColor.
            remoteViews.setInt(R.id.FrameContainer, "setBackgroundColor", renderer.resolveTextColor());
        }

        // apply() inflates the RemoteViews into a real View using the container as parent. The
        // result is then added, since the container was cleared earlier.
        View result = remoteViews.apply(getApplicationContext(), container);
        container.addView(result);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

        // Save original title and append the premium title for premium users.
        baseTitle = getTitle();
        updateTitle();
        UpdateService.requestUpdate(this);

        // The preview is built only in onCreate; it does not refresh when the activity resumes.
        renderNotificationPreview(findViewById(R.id.layoutContainer));
    }
}
