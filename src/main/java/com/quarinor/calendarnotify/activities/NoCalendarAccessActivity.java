/*
 * Requests calendar permission through CalendarPermissionHelper when Okay is tapped. The system's
 * answer arrives in onRequestPermissionsResult and is handed to the helper, and the outcome is
 * handled in onPermissionResult. On a grant the screen closes and opens MainActivity if the intro
 * was seen, or IntroCompleteActivity otherwise. A denial leaves the user here to tap again.
 */
package com.quarinor.calendarnotify.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;

import androidx.core.legacy.CalendarPermissionHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.calendarnotify.R;

public class NoCalendarAccessActivity extends BaseCompatActivity implements CalendarPermissionHelper.PermissionCallback {

    @BindView(R.id.buttonOkay)
    Button buttonOkay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_calendar_access);
        ButterKnife.bind(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // The system delivers the request outcome to this activity, which passes it on unchanged
        // to the helper.
        CalendarPermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnClick(R.id.buttonOkay)
    public void onButtonOkay() {
        // This activity acts as both the requesting activity and the callback that receives the
        // result.
        CalendarPermissionHelper.getInstance().requestCalendarPermissions(this, this);
    }

    @Override
    public void onPermissionResult(boolean wasGranted) {

        if (wasGranted) {
            // Finishing removes this screen from the back stack, so pressing back on the next
            // screen does not return here.
            finish();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // "SeenIntro" is written by IntroCompleteActivity. The false default sends first-time
            // users to IntroCompleteActivity.
            boolean seenIntro = preferences.getBoolean("SeenIntro", false);

            Intent intent;
            if (seenIntro) {
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            else {
                intent = new Intent(this, IntroCompleteActivity.class);
                startActivity(intent);
            }
        }
    }
}
