/*
 * Process-wide singleton that holds pixel metrics for laying out notifications, plus a small lock
 * state. measureMetrics must run before the height and text-size getters return useful values. It
 * measures a TextView at 5 and 6 dp to get a base line height and a per-dp step, and reads the
 * notification and action heights from dimension resources. isReady, isDisplayable and
 * isRestricted are derived from lockCounter and scaleFactor, which resetScale, increaseCounter and
 * decrementCounter change. Static helpers report whether system decoration and colorizing are
 * available on the running API level.
 */
package androidx.core.legacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quarinor.calendarnotify.CustomDataType;
import com.quarinor.calendarnotify.R;

public enum LayoutMetrics {
    INSTANCE;

    private static boolean initialized = false;
    private float baseTextHeight = 0;
    private float textHeightStep = 0;
    private float scaleFactor = 0.0f;
    private int lockCounter = 0;
    /**
     * Black until loadNotificationColor reads the text color from the notification style.
     */
    public int notificationColor = Color.BLACK;

    /**
     * Only ever set to 0 in this class, so the menu-scale term that callers add to the starting
     * height is zero.
     */
    private float menuScale = 0.0f;
    private float actionHeight = 0.0f;
    private float expandedHeight = 0.0f;
    private float collapsedHeight = 0.0f;
    private float expandedHeightLimit = 0.0f;
    private static int getScreenWidth(Context context) {
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Uses the application context for the throwaway TextView. The height difference between 5 dp
     * and 6 dp text becomes textHeightStep, which scaleTextSize extrapolates linearly.
     */
    @SuppressLint("SetTextI18n")
    public void measureMetrics(Context context) {
        Context appContext = context.getApplicationContext();

        TextView textView = new TextView(appContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 5.0f);
        textView.setText("WgyM");

        baseTextHeight = measureTextHeight(textView);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6.0f);
        textHeightStep = measureTextHeight(textView) - baseTextHeight;

        Resources res = appContext.getResources();
        if (res == null) {
            return;
        }

        // Each dimension is truncated to whole pixels before being stored as a float.
        expandedHeight = (int)context.getResources().getDimension(R.dimen.notification_expanded_height);
        collapsedHeight = (int)context.getResources().getDimension(R.dimen.notification_height);
        actionHeight = (int)context.getResources().getDimension(R.dimen.action_commands_height);

        expandedHeightLimit = expandedHeight * 5.0f;
        menuScale = 0.0f;
    }

    /**
     * False only when lockCounter is exactly 2 and scaleFactor is above 0.2.
     */
    public boolean isDisplayable() {
        return getScaleFactor() <= 0.2f || lockCounter < 2 || lockCounter > 2;
    }

    public float getScaleFactor() {
        return this.scaleFactor;
    }

    /**
     * False only when lockCounter is exactly 2 and scaleFactor is above 0.1. With resetScale's
     * 0.25 and a counter of 2, this and isDisplayable are both false, so isRestricted is true.
     */
    public boolean isReady() {
        return lockCounter < 2 || lockCounter > 2 || getScaleFactor() <= 0.1f;
    }

    public float getActionHeight() {
        return actionHeight;
    }
    public float getMenuScale() {
        return menuScale;
    }

    public float getExpandedHeightLimit() {
        return this.expandedHeightLimit;
    }

    /**
     * Marks the start-up check as passed; AppStartupGuard calls it once per process.
     */
    public void start() {
        initialized = true;
    }

    /**
     * True while the lock state holds; designs are then not stored.
     */
    public boolean isRestricted() {
        return !isReady();
    }

    public void resetScale() {
        this.scaleFactor = 0.25f;
    }

    /**
     * Starting from 0, one call here reaches 2, the only counter value at which the checks above
     * can fail. A later decrementCounter moves it to 1.
     */
    public void increaseCounter() {
        lockCounter = lockCounter + 2;
    }

    public void decrementCounter() {
        lockCounter = lockCounter - 1;
    }

    public float getNotificationHeight(boolean expanded) {
        if (expanded) {
            return expandedHeight;
        } else {
            return collapsedHeight;
        }
    }

    /**
     * Linear in dp from the 5 dp measurement. For example, if 5 dp measured 7 px and 6 dp measured
     * 9 px, then 12 dp gives 7 + 7 × 2 = 21 px. Both fields stay 0 until measureMetrics runs.
     */
    public float scaleTextSize(float dpSize) {
        return baseTextHeight + (dpSize - 5.0f) * textHeightStep;
    }

    /**
     * Width is capped at the screen width with AT_MOST and height is unconstrained, so the result
     * is the wrapped text's natural height in pixels.
     */
    private static int measureTextHeight(TextView textView) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getScreenWidth(textView.getContext()), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthSpec, heightSpec);
        return textView.getMeasuredHeight();
    }

    public int toIntSafe(long val) {
        int comparison = Long.compare(val, Integer.MIN_VALUE);
        return (int)val;
    }

    public CustomDataType customData;
    /**
     * The session's current main screen; cleared when it is destroyed.
     */
    public Object reference;
    public ScreenState screenState;

    public enum ScreenState {
        ScreenOff,
        ScreenOnButLocked,
        Unlocked
    }

    public enum FeatureState {
        Unavailable,
        Disabled,
        Enabled
    }

    /**
     * System decoration needs API 24. Colorizing also needs API 26, system decoration enabled and
     * the colorize setting on.
     */
    public static FeatureState getSystemDecorationState(SettingsManager configHolder) {
        if (Build.VERSION.SDK_INT >= 24) {
            return configHolder.isNotificationDecorateFromSystem() ? FeatureState.Enabled : FeatureState.Disabled;
        } else {
            return FeatureState.Unavailable;
        }
    }

    public static FeatureState getSystemColorizeState(SettingsManager settings) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (getSystemDecorationState(settings) != FeatureState.Enabled || !settings.isNotificationColorize()) {
                return FeatureState.Disabled;
            } else {
                return FeatureState.Enabled;
            }
        } else {
            return FeatureState.Unavailable;
        }
    }

    public AlertDialog.Builder buildUnsupportedDialog(Context context) {
        return new AlertDialog.Builder(context).setTitle(R.string.unsupported_android_version_title).setMessage(R.string.unsupported_android_version_message).setPositiveButton(context.getString(R.string.value_okay), null);
    }

    private static final int[] NOTIFICATION_TEXT_ATTRS = {android.R.attr.textColor};

    /**
     * Reads android:textColor from the NotificationTextBase style and falls back to black. recycle
     * runs even if getColor throws. An UnsupportedOperationException is logged and leaves
     * notificationColor at its previous value.
     */
    public void loadNotificationColor(Context context) {
        try {
            int[] attrs = NOTIFICATION_TEXT_ATTRS;
            TypedArray a = context.obtainStyledAttributes(R.style.NotificationTextBase, attrs);
            try {
                notificationColor = a.getColor(0, Color.BLACK);
            } finally {
                a.recycle();
            }
        } catch (UnsupportedOperationException ex) {
            AppUtils.logError(context, ex);
        }
    }
}
