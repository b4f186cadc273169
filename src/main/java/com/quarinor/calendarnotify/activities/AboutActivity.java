/*
 * Shows the About screen: a version label that switches to a premium wording when the purchase is
 * unlocked, the app's log id, and a button that opens the translation project page in a browser.
 */
package com.quarinor.calendarnotify.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.legacy.BillingManager;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.core.legacy.SettingsManager;

import com.quarinor.calendarnotify.R;

public class AboutActivity extends BaseCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.primary_color)));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0.0F);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        TextView version = (TextView) findViewById(R.id.textViewVersion);
        String versionFormat = getResources().getString(R.string.app_version);

        // If the billing lookup throws a NullPointerException, the plain format is kept and "* "
        // is appended to it.
        try {
            if (BillingManager.getInstance().isUnlocked())
                versionFormat = getResources().getString(R.string.app_version_premium);
        } catch (NullPointerException e) {
            versionFormat += "* ";
        }

        // The version string is the only argument substituted into the chosen format.
        String stringVersion = String.format(versionFormat, "2.19.306");

        version.setText(stringVersion);

        TextView logId = (TextView) findViewById(R.id.textViewLogId);
        // Calling getOrCreateLogId on first view creates the log id if none exists yet, so the
        // label is always filled.
        logId.setText(SettingsManager.getInstance(this).getOrCreateLogId());

        ((Button) findViewById(R.id.buttonTranslate)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the translate button is registered with this listener, so other ids are ignored.
        if (v.getId() == R.id.buttonTranslate) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://poeditor.com/join/project/PROJECT_INVITE_ID"));
            startActivity(intent);
        }
    }
}
