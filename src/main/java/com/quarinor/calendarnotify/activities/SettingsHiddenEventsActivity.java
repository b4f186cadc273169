/*
 * Shows the hidden-events settings screen, displaying either an empty-state message or the
 * settings list depending on whether ZoomStateStore holds any hidden ids when the screen is
 * created.
 */
package com.quarinor.calendarnotify.activities;

import android.os.Bundle;
import android.view.View;

import androidx.core.legacy.ZoomStateStore;

import com.quarinor.calendarnotify.R;

import java.util.Set;

public class SettingsHiddenEventsActivity extends BaseCompatActivity {
    protected int getLayoutResource() {
        return R.layout.activity_settings_hiddenevents;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());

        Set<Long> hiddenEvents = ZoomStateStore.getInstance(this).getHiddenIds();

        // Exactly one of the two views is visible; the choice is made once here and is not
        // refreshed while the screen stays open.
        findViewById(R.id.textViewEmpty).setVisibility(hiddenEvents.size() == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ListSettings).setVisibility(hiddenEvents.size() == 0 ? View.GONE : View.VISIBLE);
    }
}
