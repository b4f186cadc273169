/*
 * Sets up the action-button strip of a notification or widget RemoteViews layout. Button
 * visibility follows renderContext.showButtons, and colors come from SettingsManager. Widget
 * designs tint a separate background view and use the widget text color, while other designs paint
 * the container and hide that view. Each button then receives a PendingIntent for adding an event,
 * refreshing, or opening the app.
 */
package androidx.core.legacy;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;

import java.util.Random;

public class NotificationButtonsBinder {
    /**
     * When showButtons is false the container is hidden and nothing else is touched, so colors and
     * click intents are bound only for visible buttons.
     */
    public static void bindActionButtons(@NonNull RemoteViews contentView,
                                         @NonNull Context context,
                                         @NonNull SettingsManager settings,
                                         @NonNull EventNotificationBuilder.RenderParams renderContext) {
        // Are buttons enabled?
        contentView.setViewVisibility(R.id.includeNotificationButtonContainer, renderContext.showButtons ? View.VISIBLE : View.GONE);

        if (renderContext.showButtons) {
            int iconColor = settings.getActionCommandsTextColor();

            // Widgets take both the background and the icon color from the widget-specific
            // settings, overriding the icon color read above.
            if (renderContext.designType == Enums.CustomDesignType.Widget) {
                AppUtils.tintView(contentView, R.id.actionsBackground, settings.getActionCommandsWidgetBackgroundColor());
                iconColor = settings.getActionCommandsWidgetTextColor();
            } else {
                contentView.setInt(R.id.includeNotificationButtonContainer, "setBackgroundColor", settings.getActionCommandsBackgroundColor());
                contentView.setViewVisibility(R.id.actionsBackground, View.GONE);
            }

            // All three buttons get the same color through setColorFilter, so their icons match
            // the chosen text color.
            contentView.setInt(R.id.buttonAdd, "setColorFilter", iconColor);
            contentView.setInt(R.id.buttonSettings, "setColorFilter", iconColor);
            contentView.setInt(R.id.buttonRefresh, "setColorFilter", iconColor);

            // Update the intents.
            contentView.setOnClickPendingIntent(R.id.buttonAdd, PendingIntents.createInsertEventIntent(context, new Random().nextInt(543254)));
            // Each intent gets a random request code, so that the PendingIntents do not
            // collide with one another or with older ones; two calls can still draw the same
            // number.
            contentView.setOnClickPendingIntent(R.id.buttonRefresh, PendingIntents.createRefreshIntent(context, new Random().nextInt(543254)));
            contentView.setOnClickPendingIntent(R.id.buttonSettings, PendingIntents.createMainIntent(context, new Random().nextInt(543254)));
        }
    }
}
