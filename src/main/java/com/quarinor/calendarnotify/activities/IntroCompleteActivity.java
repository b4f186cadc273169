package com.quarinor.calendarnotify.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import android.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.calendarnotify.R;

/**
 * Last intro step; confirming marks the intro as seen and opens the main screen.
 */
public class IntroCompleteActivity extends BaseCompatActivity {

    @BindView(R.id.buttonOkay)
    Button buttonOkay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_complete);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.buttonOkay)
    public void onButtonOkay() {

        // The "SeenIntro" flag is written here; BootActivity reads it to skip the intro next time,
        // and NoCalendarAccessActivity to choose between this screen and the main screen.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SeenIntro",true);
        // apply() writes asynchronously, so the flag may not be on disk yet when MainActivity
        // starts.
        editor.apply();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
