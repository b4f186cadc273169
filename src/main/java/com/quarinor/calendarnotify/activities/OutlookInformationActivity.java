/*
 * Shows an information screen with three buttons, each opening a fixed web address through an
 * ACTION_VIEW intent. The layout is set before ButterKnife.bind, and the generated binding routes
 * each button's clicks to its matching handler method.
 */
package com.quarinor.calendarnotify.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.calendarnotify.R;

public class OutlookInformationActivity extends BaseCompatActivity {
    @BindView(R.id.buttonOutlookWebLink1)
    Button buttonOutlookWebLink1;
    @BindView(R.id.buttonOutlookWebLink2)
    Button buttonOutlookWebLink2;
    @BindView(R.id.buttonOutlookWebLink3)
    Button buttonOutlookWebLink3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlook_information);
        // Binding must follow setContentView, because the binding finds the three buttons in the
        // inflated layout and fails if one is missing.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.buttonOutlookWebLink1)
    public void onButtonOutlookWebLink1() {
        // All three handlers build a new ACTION_VIEW intent from a constant address and differ
        // only in that address.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.technipages.com/how-to-add-outlook-calendar-to-your-android"));
        startActivity(intent);
    }

    @OnClick(R.id.buttonOutlookWebLink2)
    public void onButtonOutlookWebLink2() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.slipstick.com/outlook/sync-outlook/syncing-outlook-with-an-android-smartphone/"));
        startActivity(intent);
    }

    @OnClick(R.id.buttonOutlookWebLink3)
    public void onButtonOutlookWebLink3() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.maketecheasier.com/sync-microsoft-outlook-android/"));
        startActivity(intent);
    }
}
