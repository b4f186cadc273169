package com.quarinor.calendarnotify.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;
import androidx.core.legacy.kj;
import androidx.core.legacy.kp;
import androidx.core.legacy.md;
import androidx.core.legacy.mr;
import androidx.core.legacy.mt;

import com.quarinor.calendarnotify.activities.PremiumUnlockedActivity;

import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class PSuccessDialog {

    @Keep
    void OnError(Context context) {
        // Each check below returns early. The activity starts only when every check passes and the
        // flag read from prefs is false.
        if (!mr.if__3().if__8(context)) return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!preferences.getBoolean("SeenIntro", false)) return;
        if (!kp.if__3().If()) return;

        SharedPreferences prefs = mt.if__3(context).if__4();
        boolean settingCore = prefs.getBoolean(kj.coreConfig.if__3(context), false);
        if (settingCore) return;

        Intent intent;
        intent = new Intent(context, PremiumUnlockedActivity.class);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void invokeConfiguredHandler(Context context) {
        try {
            // The handler method is looked up by a name resolved at runtime
            Method method = getClass().getDeclaredMethod(kj.migration.if__3(context), Context.class);
            // Any exception, including a missing method or an exception thrown by the handler
            // itself, is swallowed, so a failure shows nothing.
            md.if__3(method).invoke(this, context);
        } catch (Exception e) {
            // ignored
        }
    }
}
