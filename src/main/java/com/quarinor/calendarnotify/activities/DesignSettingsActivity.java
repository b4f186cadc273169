/*
 * Hosts the simple design settings for a notification or widget design, using the same launch
 * extras as the customize screen. onCreate copies the current settings for the card type and the
 * current customizations into SettingsManager before setting the layout. onDesignPreferenceChanged
 * then writes the edited DesignSettings back for that card type, and refreshPreview renders the
 * stored rows. Pausing the screen reports the element type and index to DesignScope.
 */
package com.quarinor.calendarnotify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.NotificationRowBuilder;
import androidx.core.legacy.SettingsManager;

import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.fragment.DesignSettingsSimpleFragment;

public class DesignSettingsActivity extends BaseCompatActivity implements DesignSettingsSimpleFragment.DesignSettingsListener {
    /**
     * These defaults apply when the activity starts without extras: a standard notification design
     * at index 0.
     */
    private DesignScope.CardType elementType = DesignScope.CardType.Notification;
    private Enums.DesignStyleType designStyle = Enums.DesignStyleType.DesignType_Standard;
    Enums.CustomDesignType customDesignType = Enums.CustomDesignType.NotificationContracted;
    private int designIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            designStyle = Enums.DesignStyleType.fromInt(extras.getInt("DesignStyle", 0));
            elementType = DesignScope.CardType.fromValue(extras.getInt("DesignElementType", 0));
            designIndex = extras.getInt("DesignIndex", 0);

            // Only notification and widget cards change the design type; any other card type keeps
            // NotificationContracted.
            if (elementType == DesignScope.CardType.Notification) {
                customDesignType = Enums.CustomDesignType.NotificationContracted;
            } else if (elementType == DesignScope.CardType.Widget) {
                customDesignType = Enums.CustomDesignType.Widget;
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0.0F);
        }

        SettingsManager sm = SettingsManager.getInstance(this);

        sm.getCurrentSettings(this, elementType).saveTo(sm);

        sm.getCurrentCustomizations(this, customDesignType).saveTo(sm);

        setContentView(R.layout.activity_design_simple_settings);
    }

    /**
     * Puts the style, card type and index into the caller's bundle and starts the activity itself,
     * whereas the customize screen's createIntent returns the intent instead.
     */
    public static void startSettings(Context ctx, Enums.DesignStyleType designStyle, DesignScope.CardType elementType, int designIndex, Bundle settings) {
        Intent intent = new Intent(ctx, DesignSettingsActivity.class);

        settings.putInt("DesignStyle", designStyle.getValue());
        settings.putInt("DesignElementType", elementType.getValue());
        settings.putInt("DesignIndex", designIndex);
        intent.putExtras(settings);

        ctx.startActivity(intent);
    }

    @Override
    public void onDesignPreferenceChanged() {
        SettingsManager sm = SettingsManager.getInstance(this);

        DesignSettings ds = new DesignSettings(sm);
        // Only the settings are written back here; the customizations copied in onCreate are not
        // saved by this method.
        sm.setCurrentSettings(this, elementType, ds);
    }

    @Override
    public void refreshPreview() {
        ViewGroup layoutPreview = (ViewGroup)findViewById(R.id.layoutPreview);
        if (layoutPreview == null) {
            return;
        }

        SettingsManager sm = SettingsManager.getInstance(this);

        DesignSettings ds = new DesignSettings(sm);
        DesignCustomizations dc = new DesignCustomizations(sm);

        // The preview uses the rows stored for customDesignType rather than rows built from
        // premade options.
        NotificationRowBuilder.renderNotification(this, layoutPreview, sm.getCurrentRows(this, customDesignType), ds, dc, customDesignType);
    }

    @Override
    public void onPause() {
        super.onPause();
        DesignScope.notifyStyleChanged(elementType, designIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-rendered on each resume, so changes stored while the screen was paused show up.
        refreshPreview();
    }
}
