/*
 * Acts as a launcher activity with no UI of its own that forwards to the right first screen. It
 * checks Play services, whether the intro has been seen, and calendar permission, in that order.
 */
package com.quarinor.calendarnotify.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.legacy.CalendarPermissionHelper;
import androidx.core.legacy.PlayServicesAvailability;

import com.google.android.gms.common.ConnectionResult;

public class BootActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() only marks the activity to close. The code below still runs, and this activity
        // leaves no entry on the back stack.
        finish();

        // Only SUCCESS counts as available; anything else sends the user to the outdated-services
        // screen.
        boolean available = PlayServicesAvailability.getInstance().getDefaultAvailability(this) == ConnectionResult.SUCCESS;

        if (!available) {
            // Play services is un-useable
            startActivity(new Intent(getApplicationContext(), GooglePlayOutdated.class));
        } else {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // SeenIntro defaults to false, so a fresh install goes to the intro screen.
            boolean seenIntro = sharedPref.getBoolean("SeenIntro", false);
            if (seenIntro) {
                // Calendar permission is checked only once the intro has been seen.
                if (!CalendarPermissionHelper.getInstance().hasCalendarPermissions(this)) {
                    startActivity(new Intent(this, NoCalendarAccessActivity.class));
                    return;
                }

                startActivity(new Intent(this, MainActivity.class));
            } else {
                startActivity(new Intent(this, IntroPageActivity.class));
            }
        }
    }
}
