package com.quarinor.calendarnotify.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.core.legacy.PlayServicesAvailability;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.quarinor.calendarnotify.R;

/**
 * Shown by BootActivity when Google Play services is missing or too old; the button opens the
 * store page of Play services so the user can update it.
 */
public class GooglePlayOutdated extends BaseCompatActivity {

    /**
     * Not private, so ButterKnife's generated binder can set it.
     */
    @BindView(R.id.buttonUpdateNow)
    Button buttonUpdateNow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_play_outdated);
        // Must follow setContentView, since the bound views are looked up in that layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.buttonUpdateNow)
    public void onButtonUpdateNow() {
        // The "update required" resolution is the store page of Play services.
        Intent intent = PlayServicesAvailability.getInstance().getErrorResolutionIntent(this,
                ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, "outdated");
        // A device without a store app has no handler for the intent; this logs it instead of
        // crashing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("GooglePlayOutdated", "No store app to update Play services", e);
        }
    }
}
