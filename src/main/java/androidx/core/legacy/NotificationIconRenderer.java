package androidx.core.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;

import java.util.Locale;

/**
 * Class that provides a way to create a Bitmap representing the icon that should be used with the notification.
 */
public class NotificationIconRenderer {
    /**
     * One-entry cache keyed on color and icon id; starts empty so the first call always draws.
     */
    private static String cachedKey = "";
    private static Bitmap cachedBitmap;

    /**
     * The canvas that will write in the bitmap.
     */
    private static Canvas canvas;

    // Here we create the bitmap.
    public static Bitmap createStatusIcon(@NonNull Context context, @NonNull SettingsManager settings, EventDetails[] events, Enums.StatusIconType statusIconType, Enums.StatusIconDesign statusIconDesign, int notificationColor) {
        // Get the id of the icon we want to use.
        int statusIconId = StatusIconResources.getStatusIconId(context, settings, events, statusIconType, statusIconDesign);
        // Get the cache key.
        String newCacheKey = String.format(Locale.ENGLISH, "%d-%d", notificationColor, statusIconId);
        // Check if the stored bitmap should be used or should be recreated.
        boolean shouldRecreate = !cachedKey.equals(newCacheKey);
        // A hit returns the same Bitmap instance that was handed out before, so callers must not
        // recycle or change it.
        if (!shouldRecreate)
            return cachedBitmap;

        // First get the background circle.
        Drawable backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.circle);
        if (backgroundDrawable == null) return null;

        // Then get the icon itself.
        Drawable iconDrawable = ContextCompat.getDrawable(context, statusIconId);
        if (iconDrawable == null) return null;

        // Set the color of the background.
        tintDrawable(context, backgroundDrawable, notificationColor);

        // Set the icon color.
        tintDrawable(context, iconDrawable, DarkModeColors.contrastColor(notificationColor));

        // Create the layers.
        Drawable[] layers = new Drawable[2];
        final int bitmapSize = AppUtils.dpToPx(context, 40);
        final int iconSize = AppUtils.dpToPx(context, 22);
        // With 40dp and 22dp the icon is inset 9dp on each side, which centers it on the circle.
        final int insets = (bitmapSize - iconSize) / 2;
        layers[0] = backgroundDrawable;
        layers[1] = iconDrawable;

        // Set the icons inside the layers.
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, insets, insets, insets, insets);
        layerDrawable.setBounds(0, 0, bitmapSize, bitmapSize);

        // Create the bitmap from the Drawable.
        cachedBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);

        // The Canvas is reused and pointed at the new bitmap each time.
        if (canvas == null)
            canvas = new Canvas(cachedBitmap);
        else
            canvas.setBitmap(cachedBitmap);

        layerDrawable.draw(canvas);
        // The key is stored once the bitmap is drawn, so a drawable that fails to load above is
        // tried again on the next call.
        cachedKey = newCacheKey;

        return cachedBitmap;
    }

    private static void tintDrawable(@NonNull Context context, @NonNull Drawable drawable, int color) {
        // From API 22 tinting is delegated; older versions mutate first so the shared drawable
        // from resources is not recolored everywhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            DrawableCompat.setTint(drawable, color);
        } else {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void bindNotificationIcon(@NonNull RemoteViews contentView,
                                            @NonNull Context context,
                                            EventDetails[] events,
                                            @NonNull SettingsManager settings,
                                            @NonNull EventNotificationBuilder.RenderParams renderContext) {
        // Starts from the custom circle color and replaces it with an event or calendar color when
        // that mode is selected.
        int backgroundColor = renderContext.settings.NotificationCircleColor;
        Enums.NotificationCircleColorType colorType = renderContext.settings.NotificationCircleColorType_2;
        if (colorType == Enums.NotificationCircleColorType.NotificationCircleColor_Event ||
            colorType == Enums.NotificationCircleColorType.NotificationCircleColor_EventCalendar) {
            backgroundColor = NotificationRenderer.resolveCircleColor(context, backgroundColor, events, settings, colorType);
        }

        // For colorized notifications outside widgets, the system colorize setting overrides the
        // circle color chosen above.
        if (renderContext.designType != Enums.CustomDesignType.Widget &&
                renderContext.settings.isDecorateFromSystem() &&
                renderContext.settings.NotificationColorizeFromSystem) {
            colorType = renderContext.settings.NotificationColorizeColorTypeFromSystem;
            if (colorType == Enums.NotificationCircleColorType.NotificationCircleColor_Event ||
                    colorType == Enums.NotificationCircleColorType.NotificationCircleColor_EventCalendar) {
                backgroundColor = NotificationRenderer.resolveCircleColor(context, backgroundColor, events, settings, colorType);
            } else if (colorType == Enums.NotificationCircleColorType.NotificationCircleColor_Custom) {
                backgroundColor = renderContext.settings.NotificationColorizeColorFromSystem;
            }
        }

        // The resolved color is passed on through circleColor and used below to draw the icon.
        renderContext.circleColor = backgroundColor;

        // Cleanup the container.
        contentView.removeAllViews(R.id.icon_group_left);
        contentView.removeAllViews(R.id.icon_group_right);

        // Colorized notifications never get the circle icon; both groups lose their padding
        // instead.
        if (renderContext.settings.NotificationIconEnabled && !renderContext.settings.isDecorateFromSystem()) {
            if (renderContext.settings.NotificationIconLocation_2 == Enums.NotificationIconLocation.LeftSide) {
                // Create and bind the icon.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.include_notification_icon);

                // Change the horizontal padding based on the icon.
                AppUtils.applyPadding(context, contentView, R.id.icon_group_left, renderContext.settings.NotificationIconPadding);
                contentView.setViewPadding(R.id.icon_group_right, 0, 0, 0, 0);
                contentView.addView(R.id.icon_group_left, remoteViews);
            } else if (renderContext.settings.NotificationIconLocation_2 == Enums.NotificationIconLocation.RightSide) {
                // Create and bind the icon.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.include_notification_icon);

                // Change the horizontal padding based on the icon.
                AppUtils.applyPadding(context, contentView, R.id.icon_group_right, renderContext.settings.NotificationIconPadding);
                contentView.setViewPadding(R.id.icon_group_left, 0, 0, 0, 0);
                contentView.addView(R.id.icon_group_right, remoteViews);
            }

            // Create the new bitmap and assign.
            Bitmap bitmap = NotificationIconRenderer.createStatusIcon(
                    context,
                    settings,
                    events,
                    renderContext.settings.NotificationIconType,
                    renderContext.settings.NotificationIconDesign,
                    renderContext.circleColor);

            // A null bitmap means a drawable failed to load; the image view is left unchanged.
            if (bitmap != null) {
                contentView.setImageViewBitmap(R.id.imageViewNotification, bitmap);
            }
        } else {
            contentView.setViewPadding(R.id.icon_group_left, 0, 0, 0, 0);
            contentView.setViewPadding(R.id.icon_group_right, 0, 0, 0, 0);
        }
    }
}
