/*
 * Shows an intro page whose Okay button checks calendar permission and moves on. Without
 * permission it opens NoCalendarAccessActivity to request it; otherwise it goes straight to
 * IntroCompleteActivity.
 */
package com.quarinor.calendarnotify.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.legacy.CalendarPermissionHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.calendarnotify.R;

public class IntroPageActivity extends BaseCompatActivity {

    @BindView(R.id.buttonOkay)
    Button buttonOkay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_page);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.buttonOkay)
    public void onButtonOkay() {

        // The check runs again on every tap, so permission granted elsewhere in the meantime skips
        // the request screen. Neither branch finishes this activity, so it stays on the back
        // stack.
        boolean hasCalendarPermissions = CalendarPermissionHelper.getInstance().hasCalendarPermissions(this);
        if (!hasCalendarPermissions) {
            Intent intent = new Intent(this, NoCalendarAccessActivity.class);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(this, IntroCompleteActivity.class);
            startActivity(intent);
        }
    }
}
