/*
 * Builds and posts the ongoing calendar-events notification from a foreground Service and decides
 * whether it should appear at all. updateNotifications is the main path: it ensures the channels
 * exist and asks shouldNotify. It then either cancels through cancelNotification, or renders
 * RemoteViews with NotificationRenderer, assembles a NotificationCompat builder and hands it to
 * showNotification. In non-persistent compatibility mode, foreground id 1 carries a placeholder
 * from buildBackgroundNotification and the event notification is posted separately. Otherwise the
 * event notification is itself the foreground notification.
 */
package androidx.core.legacy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.activities.MainActivity;
import com.quarinor.calendarnotify.receiver.CommandReceiver;
import com.crashlytics.android.Crashlytics;

import androidx.core.app.NotificationCompat;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class NotificationHelper {
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static NotificationHelper instance;

    private NotificationHelper() {
    }

    /**
     * Builds the placeholder that keeps the service in the foreground while the event notification
     * is posted on its own. It is ongoing, minimum priority, with no lights, no shown timestamp
     * and the same fixed when value used for the invisible status icon. Its content text differs
     * below API 26, where no channels exist.
     */
    private Notification buildBackgroundNotification(Context context, int statusIconId, int circleColor) {
        // Channels are registered first, so on API 26 and above the calendarBackground channel
        // exists before this notification refers to it.
        createNotificationChannels(context);
        SettingsManager settings = SettingsManager.getInstance(context);
        Uri sound = getSoundUri(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "calendarBackground").setSmallIcon(statusIconId).setOngoing(true).setLights(0, 0, 0).setShowWhen(false).setColor(circleColor).setSound(sound).setPriority(NotificationCompat.PRIORITY_MIN).setWhen(-39321L);
        if (Build.VERSION.SDK_INT < 26) {
            builder = builder.setContentTitle(context.getString(R.string.message_notification_text)).setContentText(context.getString(R.string.message_notification_text_hint_early));
        }
        if (Build.VERSION.SDK_INT >= 26) {
            builder = builder.setContentTitle(context.getString(R.string.message_notification_text)).setContentText(context.getString(R.string.message_notification_text_hint));
        }
        // Tapping the placeholder opens MainActivity. With request code 0 and flags 0, repeated
        // calls reuse a matching existing PendingIntent instead of creating a new one.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0));
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            // Lock-screen visibility comes from the same sensitive-info setting that the event
            // notification uses.
            builder.setVisibility(settings.getNotificationSensitiveInfo());
        }
        return builder.build();
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    // In background mode the foreground slot (id 1) holds a placeholder and the event notification is posted as id 2
    private void showNotification(Notification notification, Service service, int statusIconId, int circleColor, boolean backgroundMode) {
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        SettingsManager.getInstance(service);
        if (backgroundMode) {
            Crashlytics.log("Calling startForeground from ShowNotification for background");
            service.startForeground(1, buildBackgroundNotification(service, statusIconId, circleColor));
            // If getSystemService returns null, the event notification is not posted, but the
            // placeholder still holds the foreground slot.
            if (notificationManager != null) {
                notificationManager.notify(2, notification);
            }
        } else {
            // In normal mode, id 2 is cancelled before startForeground, so an event notification
            // left over from background mode does not stay alongside the foreground one.
            if (notificationManager != null) {
                notificationManager.cancel(2);
            }
            Crashlytics.log("Calling startForeground from ShowNotification for normal");
            service.startForeground(1, notification);
        }
    }

    /**
     * Removes the event notification. In background mode the service stays in the foreground with
     * a fresh placeholder coloured from the circle-colour setting. Otherwise ids 1 and 2 are both
     * cancelled and stopForeground(true) leaves the foreground state and removes its notification.
     */
    private void cancelNotification(Service service, boolean backgroundMode, int statusIconId) {
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (backgroundMode) {
            if (notificationManager != null) {
                notificationManager.cancel(2);
            }
            SettingsManager settings = SettingsManager.getInstance(service);
            Crashlytics.log("Calling startForeground from CancelNotification");
            service.startForeground(1, buildBackgroundNotification(service, statusIconId, settings.getNotificationCircleColor()));
        } else {
            if (notificationManager != null) {
                notificationManager.cancel(2);
                notificationManager.cancel(1);
            }
            Crashlytics.log("Calling stopForeground from CancelNotification");
            service.stopForeground(true);
        }
    }

    /**
     * The effective color defaults to the background color. When both the settings and
     * NotificationColorizeFromSystem ask for system decoration, it takes circleColor instead.
     */
    private void updateEffectiveColor(SettingsManager settings, EventNotificationBuilder.RenderParams renderParams, int backgroundColor) {
        // Example: with decorate-from-system and colorize both on and circleColor blue,
        // effectiveColor becomes blue while backgroundColor keeps the customization's colour. If
        // either flag is off, both hold the background colour.
        renderParams.backgroundColor = backgroundColor;
        renderParams.effectiveColor = renderParams.backgroundColor;
        if (renderParams.settings.isDecorateFromSystem() && renderParams.settings.NotificationColorizeFromSystem) {
            renderParams.effectiveColor = renderParams.circleColor;
        }
    }

    /**
     * Registers two channels on API 26 and above and does nothing on older versions.
     * calendarEvents uses low importance and calendarBackground uses IMPORTANCE_NONE. Both get the
     * bundled sound with notification usage and a one-element vibration pattern. Registering an id
     * that already exists does not apply a changed sound or vibration, so edits to those values
     * only reach channels created afresh.
     */
    public void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            Uri sound = getSoundUri(context);
            // The application context's manager is used; if it is null, neither channel is
            // created.
            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            NotificationChannel eventsChannel = new NotificationChannel("calendarEvents", context.getString(R.string.notification_channel_event_details_name), NotificationManager.IMPORTANCE_LOW);
            eventsChannel.setDescription(context.getString(R.string.notification_channel_event_details_description));
            eventsChannel.setShowBadge(false);
            eventsChannel.setSound(sound, audioAttributes);
            eventsChannel.setVibrationPattern(new long[]{0});
            eventsChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(eventsChannel);
            }
            NotificationChannel backgroundChannel = new NotificationChannel("calendarBackground", context.getString(R.string.message_notification_category), NotificationManager.IMPORTANCE_NONE);
            backgroundChannel.setDescription(context.getString(R.string.message_notification_text));
            backgroundChannel.setShowBadge(false);
            backgroundChannel.setSound(sound, audioAttributes);
            backgroundChannel.setVibrationPattern(new long[]{0});
            backgroundChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(backgroundChannel);
            }
        }
    }

    /**
     * Non-persistent compatibility mode maps to calendarBackground, and every other mode maps to
     * calendarEvents.
     */
    public String getChannelId(Context context) {
        if (SettingsManager.getInstance(context).getNotificationCompatibilityMode() == SettingsManager.NotificationCompatibilityMode.NotificationCompatibilityMode_NonPersistent) {
            return "calendarBackground";
        }
        return "calendarEvents";
    }

    /**
     * Below API 26 this returns null. Otherwise it returns an android.resource URI for this
     * package's notification_sound raw resource, which both channels and both builders use.
     */
    public Uri getSoundUri(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return null;
        }
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound);
    }

    /**
     * events must not be null, because shouldNotify and the empty check read its length. An empty
     * array is valid and may produce the empty-state view.
     */
    public void updateNotifications(EventDetails[] events, Service service) {
        createNotificationChannels(service);
        SettingsManager settings = SettingsManager.getInstance(service);
        // The status icon is resolved before the notify decision because cancelNotification needs
        // it to build the placeholder in background mode.
        int iconId = StatusIconResources.getStatusIconId(service, settings, events, settings.getStatusIconType(), settings.getStatusIconDesign());
        boolean backgroundMode = settings.getNotificationCompatibilityMode() == SettingsManager.NotificationCompatibilityMode.NotificationCompatibilityMode_NonPersistent;
        // When notifications are disabled, the service leaves the foreground completely even in
        // background mode. When they are only suppressed for now, background mode keeps its
        // placeholder.
        if (!shouldNotify(events, service)) {
            if (settings.getNotificationVisibility() == SettingsManager.NotificationType.NotificationType_Disabled) {
                cancelNotification(service, false, iconId);
                return;
            } else {
                cancelNotification(service, backgroundMode, iconId);
                return;
            }
        } else {
            // appThemeDesign decides whether the system draws the notification frame. When it
            // does, the in-view buttons are switched off, padding is skipped and the builder later
            // switches to DecoratedCustomViewStyle.
            DesignSettings appThemeDesign = settings.getCurrentSettings(service, DesignScope.CardType.Notification);
            EventNotificationBuilder.RenderParams renderParams = new EventNotificationBuilder.RenderParams(ZoomStateStore.getInstance(service), settings, Enums.CustomDesignType.NotificationContracted, appThemeDesign, settings.getCurrentCustomizations(service, Enums.CustomDesignType.NotificationContracted));
            renderParams.context = service;
            renderParams.events = events;
            SettingsManager.NotificationStates notificationStates = settings.getNotificationStates();
            // ContractedAndExpanded yields both views and ContractedOnly yields only the
            // contracted one. Any other state builds neither and leaves both views null; every
            // later use of a view is guarded by the same flag.
            boolean isContracted = notificationStates == SettingsManager.NotificationStates.ContractedAndExpanded || notificationStates == SettingsManager.NotificationStates.ContractedOnly;
            boolean isExpanded = notificationStates == SettingsManager.NotificationStates.ContractedAndExpanded;
            NotificationRenderer notificationRenderer = NotificationRenderer.getInstance();
            boolean showButtons = settings.isActionCommandsEnabled();
            if (appThemeDesign.isDecorateFromSystem()) {
                showButtons = false;
            }
            RemoteViews contractedView = null;
            RemoteViews expandedView = null;
            // Both views share renderParams. Height, buttons, design type, customizations and
            // background type must be reset before each build so the second view does not
            // inherit values from the first.
            if (isContracted) {
                renderParams.maxHeight = LayoutMetrics.INSTANCE.getNotificationHeight(false);
                // The contracted view never shows buttons, and its button container is also hidden
                // once it is built.
                renderParams.showButtons = false;
                renderParams.designType = Enums.CustomDesignType.NotificationContracted;
                renderParams.customizations = settings.getCurrentCustomizations(service, Enums.CustomDesignType.NotificationContracted);
                updateEffectiveColor(settings, renderParams, renderParams.customizations.getEffectiveBackgroundColor());
                contractedView = notificationRenderer.buildRemoteViews(service, events, R.layout.notification_normal, renderParams);
                contractedView.setViewVisibility(R.id.includeNotificationButtonContainer, View.GONE);
                if (!appThemeDesign.isDecorateFromSystem()) {
                    AppUtils.applyPadding(service, contractedView, R.id.includeNotificationEventContainer, renderParams.customizations.MainPadding);
                }
            }
            if (isExpanded) {
                renderParams.maxHeight = LayoutMetrics.INSTANCE.getNotificationHeight(true);
                // Only the expanded view can carry in-view buttons, and only when action commands
                // are on and the system does not decorate.
                renderParams.showButtons = showButtons;
                renderParams.designType = Enums.CustomDesignType.NotificationExpanded;
                renderParams.customizations = settings.getCurrentCustomizations(service, Enums.CustomDesignType.NotificationExpanded);
                // Only the expanded build sets backgroundColorType. The contracted build runs
                // first, so it uses whatever the RenderParams constructor left there.
                renderParams.backgroundColorType = renderParams.customizations.BackgroundColorType_2;
                updateEffectiveColor(settings, renderParams, renderParams.customizations.getEffectiveBackgroundColor());
                expandedView = notificationRenderer.buildRemoteViews(service, events, R.layout.notification_expanded, renderParams);
                if (!renderParams.settings.isDecorateFromSystem()) {
                    AppUtils.applyPadding(service, expandedView, R.id.includeNotificationEventContainer, renderParams.customizations.MainPadding);
                }
            }
            // With no events and the hide option off, each built view switches to an empty state
            // tinted with effectiveColor. After both builds, that holds the value computed for the
            // expanded view.
            if (events.length == 0 && !settings.isHideNotificationWhenNoEvents()) {
                if (isContracted) {
                    NotificationRenderer.showEmptyView(service, contractedView, renderParams.effectiveColor);
                }
                if (isExpanded) {
                    NotificationRenderer.showEmptyView(service, expandedView, renderParams.effectiveColor);
                }
            }
            // A zoom state with instanceId 0 means nothing is zoomed. Zoom commands appear only
            // when an event is zoomed and the event tap action is zoom: the contracted view then
            // uses the side strip and the expanded view the full row. In every other case both are
            // hidden.
            boolean isZoomed = ZoomStateStore.getInstance(service).getZoomState().instanceId != 0;
            if (!isZoomed || settings.getEventTapAction() != SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent) {
                if (isContracted) {
                    contractedView.setViewVisibility(R.id.layoutZoomedCommands, View.GONE);
                    contractedView.setViewVisibility(R.id.layoutZoomedCommandsSide, View.GONE);
                }
                if (isExpanded) {
                    expandedView.setViewVisibility(R.id.layoutZoomedCommands, View.GONE);
                    expandedView.setViewVisibility(R.id.layoutZoomedCommandsSide, View.GONE);
                }
            } else {
                if (isContracted) {
                    contractedView.setViewVisibility(R.id.layoutZoomedCommands, View.GONE);
                    contractedView.setViewVisibility(R.id.layoutZoomedCommandsSide, View.VISIBLE);
                }
                if (isExpanded) {
                    expandedView.setViewVisibility(R.id.layoutZoomedCommands, View.VISIBLE);
                    expandedView.setViewVisibility(R.id.layoutZoomedCommandsSide, View.GONE);
                }
            }
            int notificationPriority = settings.getNotificationPriority();
            int notificationVisibility = settings.getNotificationSensitiveInfo();
            // With the invisible status icon option, the computed icon is replaced by a
            // transparent drawable and the timestamp by the same fixed value the placeholder uses.
            long when = System.currentTimeMillis();
            if (settings.isUseInvisibleStatusIcon()) {
                when = -39321L;
                iconId = R.drawable.icon_invisible;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "calendarEvents").setSmallIcon(iconId).setOngoing(true).setLights(0, 0, 0).setColor(renderParams.circleColor).setWhen(when).setSound(getSoundUri(service)).setPriority(notificationPriority).setVisibility(notificationVisibility);
            // While LayoutMetrics is not ready, an extra high-priority, auto-cancelling
            // notification with id 3 asks the user to update, and its action comes from
            // createRateAppIntent. The event notification is still built and posted afterwards.
            if (!LayoutMetrics.INSTANCE.isReady()) {
                Notification updateNotification = new NotificationCompat.Builder(service, "calendarEvents").setSmallIcon(iconId).setColor(renderParams.circleColor).setAutoCancel(true).setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_HIGH).setContentTitle(service.getString(R.string.update_required_title)).setContentText(service.getString(R.string.update_required_text)).addAction(R.drawable.widget_icon_refresh, service.getString(R.string.value_update_now), PendingIntents.createRateAppIntent(service, new Random().nextInt(543254))).build();
                ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(3, updateNotification);
            }
            if (appThemeDesign.isDecorateFromSystem()) {
                // When the system decorates, when is set to 0. The notification may be colorized
                // with circleColor and may get a large icon from NotificationIconRenderer, skipped
                // if that returns null. With action commands on, add, settings and refresh become
                // notification actions, taking the place of the in-view buttons turned off above.
                builder = builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle()).setWhen(0L);
                if (appThemeDesign.NotificationColorizeFromSystem) {
                    builder = builder.setColorized(true);
                }
                if (appThemeDesign.NotificationIconEnabled) {
                    Bitmap iconBitmap = NotificationIconRenderer.createStatusIcon(service, settings, events, appThemeDesign.NotificationIconType, appThemeDesign.NotificationIconDesign, renderParams.circleColor);
                    if (iconBitmap != null) {
                        builder = builder.setLargeIcon(iconBitmap);
                    }
                }
                if (settings.isActionCommandsEnabled()) {
                    builder = builder.addAction(R.drawable.widget_icon_add, service.getString(R.string.button_add), PendingIntents.createInsertEventIntent(service, new Random().nextInt(543254))).addAction(R.drawable.widget_icon_settings, service.getString(R.string.button_settings), PendingIntents.createMainIntent(service, new Random().nextInt(543254))).addAction(R.drawable.widget_icon_refresh, service.getString(R.string.button_refresh), PendingIntents.createRefreshIntent(service, new Random().nextInt(543254)));
                }
            }
            // The views are attached by the same state test as isContracted and isExpanded, so a
            // null view is never attached.
            if (notificationStates == SettingsManager.NotificationStates.ContractedAndExpanded || notificationStates == SettingsManager.NotificationStates.ContractedOnly) {
                builder = builder.setCustomContentView(contractedView);
            }
            if (notificationStates == SettingsManager.NotificationStates.ContractedAndExpanded) {
                builder = builder.setCustomBigContentView(expandedView);
            }
            SettingsManager.NotificationTapAction notificationAction = settings.getNotificationTapAction();
            // Disabled, or any tap action other than these two, leaves no content intent set.
            if (notificationAction != SettingsManager.NotificationTapAction.NotificationTapAction_Disabled) {
                if (notificationAction == SettingsManager.NotificationTapAction.NotificationTapAction_OpenCalendar) {
                    builder.setContentIntent(PendingIntents.createTimeIntent(service));
                } else if (notificationAction == SettingsManager.NotificationTapAction.NotificationTapAction_OpenSettings) {
                    builder.setContentIntent(PendingIntent.getActivity(service, 0, new Intent(service, MainActivity.class), 0));
                }
            }
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setCategory(NotificationCompat.CATEGORY_EVENT);
            }
            // Dismissing the notification broadcasts the Refresh command to CommandReceiver.
            Intent refreshIntent = new Intent(service, CommandReceiver.class);
            refreshIntent.putExtra("Command", "Refresh");
            // FLAG_CANCEL_CURRENT: each build cancels the existing broadcast intent and creates a
            // new one, so a delete intent held by an older notification no longer fires.
            builder.setDeleteIntent(PendingIntent.getBroadcast(service.getApplicationContext(), 0, refreshIntent, PendingIntent.FLAG_CANCEL_CURRENT));
            // A NullPointerException from building or posting is dropped without logging. Any
            // other RuntimeException goes to Crashlytics, and neither is rethrown.
            try {
                showNotification(builder.build(), service, iconId, renderParams.circleColor, backgroundMode);
            } catch (NullPointerException e) {
            } catch (RuntimeException e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Returns true if the calendar query, given maxEvents, finds any event. The custom calendar set is used
     * only when that setting is on; otherwise an empty set is passed. When counting visible events
     * only, hidden ids and null entries are skipped.
     */
    public boolean hasPendingNotifications(Context context, int maxEvents) {
        int eventCount;
        SettingsManager settings = SettingsManager.getInstance(context);
        CalendarRepository calendarManager = CalendarRepository.getInstance();
        Set ids = new HashSet<>();
        EventDetails[] eventDetails = calendarManager.getEvents(context, settings.isCustomCalendarsEnabled() ? settings.getCustomCalendars() : ids, settings, maxEvents);
        calendarManager.applyCalendarSettings(context, eventDetails, settings);
        // A null result from the repository counts as zero events.
        eventCount = eventDetails != null ? eventDetails.length : 0;
        if (settings.isAllowEventHiding()) {
            Set<Long> hiddenIds = ZoomStateStore.getInstance(context).getHiddenIds();
            if (eventDetails != null) {
                eventCount = 0;
                for (EventDetails event : eventDetails) {
                    // Example: three entries, one hidden and one null, count as 1, so the result
                    // is true. Long.valueOf boxes the id to match the Set<Long> elements.
                    if (event != null && !hiddenIds.contains(Long.valueOf(event.eventId))) {
                        eventCount++;
                    }
                }
            }
        }
        return eventCount > 0;
    }

    /**
     * Rules are checked in order: disabled, then an empty list with hide-when-empty on, then the
     * screen-state modes. The first rule that matches returns false.
     */
    public boolean shouldNotify(EventDetails[] eventList, Context context) {
        SettingsManager settings = SettingsManager.getInstance(context);
        SettingsManager.NotificationType notificationType = settings.getNotificationVisibility();
        boolean result = false;
        if (notificationType == SettingsManager.NotificationType.NotificationType_Disabled) {
            return false;
        }
        if (eventList.length == 0 && settings.isHideNotificationWhenNoEvents()) {
            return false;
        }
        // OnlyWhenLocked passes only with the screen off or on but locked; for example, the
        // Unlocked state returns false here.
        if (LayoutMetrics.INSTANCE.screenState != LayoutMetrics.ScreenState.ScreenOnButLocked && LayoutMetrics.INSTANCE.screenState != LayoutMetrics.ScreenState.ScreenOff && notificationType == SettingsManager.NotificationType.NotificationType_OnlyWhenLocked) {
            return false;
        }
        // OnlyWhenUnlocked passes only in the Unlocked state.
        if (LayoutMetrics.INSTANCE.screenState != LayoutMetrics.ScreenState.Unlocked && notificationType == SettingsManager.NotificationType.NotificationType_OnlyWhenUnlocked) {
            return false;
        }
        // Only the combination of ScreenOff with OnlyWhenScreenOn leaves result false. Any other
        // notification type or screen state that reaches this point returns true.
        if (LayoutMetrics.INSTANCE.screenState != LayoutMetrics.ScreenState.ScreenOff || notificationType != SettingsManager.NotificationType.NotificationType_OnlyWhenScreenOn) {
            result = true;
        }
        return result;
    }
}
