package com.quarinor.calendarnotify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.core.legacy.Core;
import androidx.core.legacy.ma;
import androidx.core.legacy.mn;
import androidx.core.legacy.ms;

import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.fragment.DesignSettingsSimpleFragment;

/**
 * Settings screen for one design element. The preview is drawn only when the layout has a
 * layoutPreview view.
 */
public class DesignSettingsActivity extends BaseCompatActivity implements DesignSettingsSimpleFragment.DesignSettingsListener {
    private ma.if_ elementType = ma.if_.Notification;
    private Enums.DesignStyleType designStyle = Enums.DesignStyleType.DesignType_Standard;
    Enums.CustomDesignType customDesignType = Enums.CustomDesignType.NotificationContracted;
    private int designIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            designStyle = Enums.DesignStyleType.fromInt(extras.getInt("DesignStyle", 0));
            elementType = ma.if_.if__3(extras.getInt("DesignElementType", 0));
            designIndex = extras.getInt("DesignIndex", 0);

            if (elementType == ma.if_.Notification) {
                customDesignType = Enums.CustomDesignType.NotificationContracted;
            } else if (elementType == ma.if_.Widget) {
                customDesignType = Enums.CustomDesignType.Widget;
            }
        }

        Core actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.if__10(true);
            actionBar.if__5(0.0F);
        }

        ms sm = ms.if__6(this);

        // Both setup calls run before setContentView, so they are done before the layout and its
        // fragment are created.
        sm.if__14(this, elementType).IF(sm);

        sm.If(this, customDesignType).IF(sm);

        setContentView(R.layout.activity_design_simple_settings);
    }

    /**
     * Adds its keys to the Bundle the caller passes in, changing it in place, and starts the
     * activity directly.
     */
    public static void startSettings(Context ctx, Enums.DesignStyleType designStyle, ma.if_ elementType, int designIndex, Bundle settings) {
        Intent intent = new Intent(ctx, DesignSettingsActivity.class);

        settings.putInt("DesignStyle", designStyle.getValue());
        settings.putInt("DesignElementType", elementType.if__4());
        settings.putInt("DesignIndex", designIndex);
        intent.putExtras(settings);

        ctx.startActivity(intent);
    }

    @Override
    public void onReady() {
        ms sm = ms.if__6(this);

        DesignSettings ds = new DesignSettings(sm);
        sm.if__21(this, elementType, ds);
    }

    @Override
    public void onMenuStateRefreshed() {
        ViewGroup layoutPreview = (ViewGroup)findViewById(R.id.layoutPreview);
        if (layoutPreview == null) {
            return;
        }

        ms sm = ms.if__6(this);

        DesignSettings ds = new DesignSettings(sm);
        DesignCustomizations dc = new DesignCustomizations(sm);

        mn.if__5(this, layoutPreview, sm.IF(this, customDesignType), ds, dc, customDesignType);
    }

    @Override
    public void onPause() {
        super.onPause();
        ma.if__10(elementType, designIndex);
    }

    /**
     * Rebuilds the preview on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        onMenuStateRefreshed();
    }
}
