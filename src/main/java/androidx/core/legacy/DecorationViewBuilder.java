/*
 * Applies the event colour decoration to an event row's RemoteViews. applyDecoration looks up a
 * layout in layoutIds by the decoration type's ordinal, then either inflates it into the colour
 * container or hides that container. It then colours the includeEventColor view in both the child
 * and the parent views. applyColorFilter decides whether that colour is applied as a tint through
 * setColorFilter or painted as the background, depending on the configured decoration type and the
 * zoom state.
 */
package androidx.core.legacy;

import android.view.View;
import android.widget.RemoteViews;

import androidx.core.legacy.EventNotificationBuilder.ColorScheme;
import androidx.core.legacy.EventNotificationBuilder.RenderParams;

import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;

public class DecorationViewBuilder {

    /**
     * Layout per Enums.EventDecorationType ordinal; 0 means no separate decoration layout.
     */
    private static final int[] layoutIds = {
            0,
            0,
            R.layout.include_event_color_custom_bar,
            R.layout.include_event_color_custom_circle,
            R.layout.include_event_color_custom_bar_small,
            R.layout.include_event_color_custom_bar_tiny
    };

    /**
     * Builds a colour scheme from the event colour, the calendar colour and the dark-mode flag,
     * then applies its textColor to includeEventColor in the given views.
     */
    private static void applyEventColor(RemoteViews remoteViews, EventDetails eventDetails, RenderParams renderParams, int secondaryColorIndex) {
        applyColorFilter(
                EventNotificationBuilder.createColorScheme(secondaryColorIndex, eventDetails.color, eventDetails.calendarColor,
                        renderParams.darkMode), remoteViews, R.id.includeEventColor, renderParams);
    }

    public static void applyDecoration(RemoteViews remoteViews, Enums.EventDecorationType eventDecorationType, RenderParams renderParams, EventDetails eventDetails, int secondaryColorIndex) {
        // layoutIds is indexed by ordinal, so any added or reordered EventDecorationType constant
        // needs a matching entry here or the lookup goes out of range.
        int layoutId = layoutIds[eventDecorationType.ordinal()];

        if (layoutId != 0) {
            RemoteViews childRemoteViews =
                    new RemoteViews(renderParams.context.getPackageName(), layoutId);

            applyEventColor(childRemoteViews, eventDetails, renderParams, secondaryColorIndex);

            // Emptying the container first means repeated renders into the same RemoteViews
            // replace the decoration child instead of stacking copies.
            remoteViews.removeAllViews(R.id.includeEventColorContainer);
            remoteViews.addView(R.id.includeEventColorContainer, childRemoteViews);
        } else {
            remoteViews.setViewVisibility(R.id.includeEventColorContainer, View.GONE);
        }

        // The parent row is coloured as well, so its own includeEventColor view gets the scheme
        // colour whether or not a child layout was added.
        applyEventColor(remoteViews, eventDetails, renderParams, secondaryColorIndex);

    }

    private static void applyColorFilter(ColorScheme colorScheme, RemoteViews remoteViews, int viewId, RenderParams renderParams) {
        // The tint-or-background choice reads the decoration type from
        // renderParams.customizations, not the type passed to applyDecoration. Only the Background
        // and Circle styles start out as tints.
        boolean useColorFilter =
                renderParams.customizations.DecorationType == Enums.EventDecorationType.EventDecoration_Background ||
                    renderParams.customizations.DecorationType == Enums.EventDecorationType.EventDecoration_Circle;

        // While an event is zoomed (non-zero instanceId), the Circle style switches to a plain
        // background colour instead of a tint.
        if (renderParams.zoomState.instanceId != 0L && renderParams.customizations.DecorationType == Enums.EventDecorationType.EventDecoration_Circle) {
            useColorFilter = false;
        }

        if (useColorFilter) {
            remoteViews.setInt(viewId, "setColorFilter", colorScheme.textColor);
        } else {
            remoteViews.setInt(viewId, "setBackgroundColor", colorScheme.textColor);
        }
    }
}
