/*
 * Shows the confirmation screen after premium is unlocked and records through BillingManager that
 * the notice was seen. Three exits are handled: the back key, the up button and the okay button.
 * The okay button also opens the rating page before closing. The class extends AppCompatActivity
 * directly rather than BaseCompatActivity.
 */
package com.quarinor.calendarnotify.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.legacy.BillingManager;
import androidx.core.legacy.RateTracker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.calendarnotify.R;

/**
 * Shown after premium is unlocked; every way of leaving the screen first calls
 * BillingManager.getInstance().markUnlockNoticeSeen(this).
 */
public class PremiumUnlockedActivity extends AppCompatActivity {
    @BindView(R.id.buttonOkay)
    Button buttonOkay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_unlocked);
        setTitle("");

        ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key marks the notice as seen; the event still goes to super, so the normal
        // back handling continues.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            BillingManager.getInstance().markUnlockNoticeSeen(this);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            BillingManager.getInstance().markUnlockNoticeSeen(this);

            // If the base class does not handle up, onBackPressed closes the screen; true is
            // returned either way, so the item counts as consumed.
            if(!super.onOptionsItemSelected(item)) {
                super.onBackPressed();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.buttonOkay)
    public void onButtonOkay() {
        // openRatePage runs before markUnlockNoticeSeen and finish, so it happens while the
        // activity is still alive.
        RateTracker.openRatePage(this);
        BillingManager.getInstance().markUnlockNoticeSeen(this);
        finish();
    }
}
