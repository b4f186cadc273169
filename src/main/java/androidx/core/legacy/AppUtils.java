package androidx.core.legacy;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.quarinor.calendarnotify.activities.HelpAndFeedbackActivity;

import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Small helpers shared by the whole app: the padding codec ("left,top,right,bottom" in dp),
 * sizes, text, service state, system checks and the system settings screens.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    private static final Random random = new Random();
    private static Context appContext;
    private static int backgroundColor = Color.WHITE;

    /**
     * Keeps the application context and the default notification background colour.
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        backgroundColor = ContextCompat.getColor(appContext, android.R.color.background_light);
    }

    /**
     * The default notification background colour, as read by initialize.
     */
    public static int getBackgroundColor() {
        return backgroundColor;
    }

    public static void logError(Context context, Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        Crashlytics.logException(throwable);
    }

    /**
     * A random value from min (inclusive) to max (exclusive).
     */
    public static long randomInRange(long min, long max) {
        return min + (long) (random.nextDouble() * (max - min));
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        return findService(context, serviceClass) != null;
    }

    public static boolean isServiceInForeground(Context context, Class<?> serviceClass) {
        ActivityManager.RunningServiceInfo info = findService(context, serviceClass);
        return info != null && info.foreground;
    }

    private static ActivityManager.RunningServiceInfo findService(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (serviceClass.getName().equals(info.service.getClassName())) {
                    return info;
                }
            }
        }
        return null;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The text with its first letter in upper case.
     */
    public static String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String formatPadding(int left, int top, int right, int bottom) {
        return String.format(Locale.US, "%d,%d,%d,%d", left, top, right, bottom);
    }

    public static int parseLeft(String padding) {
        return parsePart(padding, 0);
    }

    public static int parseTop(String padding) {
        return parsePart(padding, 1);
    }

    public static int parseRight(String padding) {
        return parsePart(padding, 2);
    }

    public static int parseBottom(String padding) {
        return parsePart(padding, 3);
    }

    /**
     * One part of a padding string; a missing or unreadable part is 0.
     */
    private static int parsePart(String padding, int index) {
        if (padding == null) {
            return 0;
        }
        String[] parts = padding.split(",");
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sets a view's padding from a padding string in dp.
     */
    public static void applyPadding(Context context, RemoteViews views, int viewId, String padding) {
        views.setViewPadding(viewId, dpToPx(context, parseLeft(padding)), dpToPx(context, parseTop(padding)),
                dpToPx(context, parseRight(padding)), dpToPx(context, parseBottom(padding)));
    }

    /**
     * Tints an image view with the colour; its alpha becomes the image alpha.
     */
    public static void tintView(RemoteViews views, int viewId, int color) {
        views.setInt(viewId, "setColorFilter", color | 0xFF000000);
        views.setInt(viewId, "setImageAlpha", Color.alpha(color));
    }

    public static void openHelpActivity(Context context, Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, HelpAndFeedbackActivity.class));
        } else {
            startSettings(context, new Intent(context, HelpAndFeedbackActivity.class));
        }
    }

    /**
     * Sends the settings log before the support chat opens, so support sees the current settings.
     */
    public static void onChatOpened(Context context) {
        SettingsManager.getInstance(context).sendLogIfChanged(context);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Whether the app is installed on external storage, where widgets and start at boot fail.
     */
    public static boolean isInstalledOnExternalStorage(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }

    /**
     * The developer option "Don't keep activities".
     */
    public static boolean isAlwaysFinishActivitiesEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
    }

    public static boolean isBatteryOptimized(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return manager != null && !manager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void openDeveloperSettings(Context context) {
        startSettings(context, new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }

    public static void openBatteryOptimizationSettings(Context context) {
        startSettings(context, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    public static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        startSettings(context, intent);
    }

    private static void startSettings(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            logError(context, e);
        }
    }
}
