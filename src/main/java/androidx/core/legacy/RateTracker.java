/*
 * Decides when to ask for an app rating. Install time, launch count, opt-out and rated flags are
 * persisted in default shared preferences and mirrored in static fields. Each init call stamps the
 * install time on first run, counts one launch and reloads the mirrors. shouldShowRateDialog reads
 * only the static fields, so before init it sees their defaults. The setters write the preference
 * and the field together.
 */
package androidx.core.legacy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import java.util.Date;

public class RateTracker {
    private static final String TAG = "RateTracker";
    /**
     * Until init runs, the install date is class-load time and the count is zero, so
     * shouldShowRateDialog returns false.
     */
    private static Date installDate = new Date();
    private static int launchTimes = 0;
    private static boolean rateOptOut = false;
    private static boolean rated = false;

    /**
     * Opens the store listing for this package, then marks the app both rated and opted out, so
     * shouldShowRateDialog returns false from then on.
     */
    public static void openRatePage(Context context) {
        String appId = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
        context.startActivity(intent);
        setRated(context, true);
        setOptOut(context, true);
    }

    public static void setRated(Context context, boolean rateValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (rateValue) {
            editor.putBoolean("rateRated", true);
        } else {
            // Clearing removes the key, which reads back as the default false.
            editor.remove("rateRated");
        }
        rated = rateValue;
        editor.apply();
    }

    /**
     * Shows the prompt, unless opted out, after 10 launches or 7 days since install.
     */
    public static boolean shouldShowRateDialog() {
        if (rateOptOut) {
            return false;
        }
        // Example: 3 launches with an install 8 days old return true through the week check, and
        // 10 launches return true at once.
        if (launchTimes >= 10) {
            return true;
        }
        if (new Date().getTime() - installDate.getTime() >= DateUtils.WEEK_IN_MILLIS) {
            return true;
        }
        return false;
    }

    private static void loadPreferences(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isRated() {
        return rated;
    }

    public static void init(Context appContext) {
        Context context = appContext.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        long installTime = pref.getLong("installDate", 0);
        // A stored 0, the default for a missing key, marks the first run.
        if (installTime == 0) {
            installTime = new Date().getTime();
            editor.putLong("installDate", installTime);
        }
        // apply updates the in-memory preferences immediately, so the read below already sees the
        // new count: a stored 4 becomes 5.
        editor.putInt("launchTimes", pref.getInt("launchTimes", 0) + 1);
        editor.apply();
        installDate = new Date(installTime);
        launchTimes = pref.getInt("launchTimes", 0);
        rateOptOut = pref.getBoolean("rateOptOut", false);
        rated = pref.getBoolean("rateRated", false);
        loadPreferences(appContext);
    }

    public static void setOptOut(Context context, boolean optOutValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("rateOptOut", optOutValue);
        editor.apply();
        rateOptOut = optOutValue;
    }

    public static boolean isOptOut() {
        return rateOptOut;
    }
}
