/*
 * Calls one of this class's own methods that take a Context, found by reflection under a name
 * decrypted at runtime. OnError is the method that opens PremiumUnlockedActivity, and it does so
 * only when calendar permission is granted, the "SeenIntro" flag is set, BillingManager reports
 * unlocked and a flag in SettingsHolder's store is false.
 */
package com.quarinor.calendarnotify.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;
import androidx.core.legacy.BillingManager;
import androidx.core.legacy.CalendarPermissionHelper;
import androidx.core.legacy.EncryptedStrings;
import androidx.core.legacy.MethodUnwrapper;
import androidx.core.legacy.SettingsHolder;

import com.quarinor.calendarnotify.activities.PremiumUnlockedActivity;

import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class PSuccessDialog {

    @Keep
    void OnError(Context context) {
        if (!CalendarPermissionHelper.getInstance().hasCalendarPermissions(context)) return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!preferences.getBoolean("SeenIntro", false)) return;
        if (!BillingManager.getInstance().isUnlocked()) return;

        SharedPreferences prefs = SettingsHolder.getInstance(context).getStore();
        boolean settingCore = prefs.getBoolean(EncryptedStrings.coreConfig.decrypt(context), false);
        if (settingCore) return;

        Intent intent;
        intent = new Intent(context, PremiumUnlockedActivity.class);
        // NEW_TASK is needed because the context passed in may not be an Activity, and starting an
        // activity from a non-Activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void invokeConfiguredHandler(Context context) {
        try {
            // The handler method is looked up by a name resolved at runtime
            Method method = getClass().getDeclaredMethod(EncryptedStrings.migration.decrypt(context), Context.class);
            // Any failure is swallowed, including a decrypted name with no matching method, so a
            // failed lookup or call leaves the app unchanged.
            MethodUnwrapper.unwrapMethod(method).invoke(this, context);
        } catch (Exception e) {
            // ignored
        }
    }
}
