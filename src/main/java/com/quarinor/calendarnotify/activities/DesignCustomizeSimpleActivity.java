/*
 * Shows a live preview of a premade notification or widget design and answers a settings
 * fragment's queries through DesignSimpleListener. Launch extras written by createIntent choose
 * the design style, card type and index. The card type decides which custom design type is loaded
 * and which one is previewed. onCreate copies the current customizations into SettingsManager
 * before setting the layout, renderPreview rebuilds the rows from the premade settings on each
 * call, and onPause reports the element type and index to DesignScope.
 */
package com.quarinor.calendarnotify.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.NotificationRowBuilder;
import androidx.core.legacy.SettingsManager;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.fragment.DesignCustomizeSimpleFragment;

import java.util.ArrayList;

public class DesignCustomizeSimpleActivity extends BaseCompatActivity implements DesignCustomizeSimpleFragment.DesignSimpleListener {

    ArrayList<CustomDesignRow> designRows = new ArrayList<>();

    private DesignScope.CardType elementType;
    /**
     * Notifications preview with the contracted type but load the expanded type's customizations,
     * and widgets use Widget for both. Any other card type keeps these NotificationContracted
     * defaults.
     */
    private Enums.CustomDesignType contractedType = Enums.CustomDesignType.NotificationContracted;
    private Enums.CustomDesignType expandedType = Enums.CustomDesignType.NotificationContracted;
    private Enums.DesignStyleType designStyle;
    private int designIndex;

    /**
     * Builds designRows from the premade design options stored in SettingsManager and renders them
     * into the preview with the contracted type. It does nothing when the layout has no preview
     * container.
     */
    private void renderPreview() {
        ViewGroup layoutPreview = (ViewGroup)findViewById(R.id.layoutPreview);
        if (layoutPreview == null) {
            return;
        }

        SettingsManager sm = SettingsManager.getInstance(this);

        DesignSettings ds = new DesignSettings(sm);
        DesignCustomizations dc = new DesignCustomizations(sm);

        NotificationRowBuilder.buildDesignRows(this, designRows, designStyle, new NotificationRowBuilder.RowOptions(sm.isPremadeDesignShowDynamicTime(), sm.isPremadeDesignShowEventLocation(), sm.isPremadeDesignShowEventDescription(), sm.isPremadeDesignRightToLeft(), sm.getPremadeDesignEventTitleColor(), sm.getPremadeDesignEventTitleColorCustom(), SettingsManager.getInstance(this).isTransformCalendarColors()));
        NotificationRowBuilder.renderNotification(this, layoutPreview, designRows, ds, dc, contractedType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            designStyle = Enums.DesignStyleType.fromInt(extras.getInt("DesignStyle", 0));
            elementType = DesignScope.CardType.fromValue(extras.getInt("DesignElementType", 0));
            if (elementType == DesignScope.CardType.Notification) {
                contractedType = Enums.CustomDesignType.NotificationContracted;
                expandedType = Enums.CustomDesignType.NotificationExpanded;
            } else if (elementType == DesignScope.CardType.Widget) {
                contractedType = Enums.CustomDesignType.Widget;
                expandedType = Enums.CustomDesignType.Widget;
            }
            designIndex = extras.getInt("DesignIndex", 0);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.primary_color)));
            actionBar.setElevation(0.0F);
        }

        SettingsManager sm = SettingsManager.getInstance(this);
        // The customizations for expandedType are saved into SettingsManager first, so that the
        // preview and the design settings read them from there.
        sm.getCurrentCustomizations(this, expandedType).saveTo(sm);

        setContentView(R.layout.activity_design_simple_customize);

        renderPreview();
    }

    /**
     * Passes the element type and index to DesignScope.notifyStyleChanged each time the screen pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        DesignScope.notifyStyleChanged(elementType, designIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        renderPreview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * This color and getBackgroundColor both come straight from SettingsManager's premade values,
     * not from designRows.
     */
    @Override
    public int getEventTitleColor() {
        return SettingsManager.getInstance(this).getPremadeDesignEventTitleColorCustom();
    }

    /**
     * Writes the three values into the caller's bundle under the keys onCreate reads and attaches
     * the whole bundle as extras, so any other entries the caller added travel too.
     */
    public static Intent createIntent(Context ctx, DesignScope.CardType elementType, Enums.DesignStyleType designStyleType, int designIndex, Bundle settings) {
        Intent intent = new Intent(ctx, DesignCustomizeSimpleActivity.class);

        settings.putInt("DesignStyle", designStyleType.getValue());
        settings.putInt("DesignElementType", elementType.getValue());
        settings.putInt("DesignIndex", designIndex);
        intent.putExtras(settings);

        return intent;
    }

    @Override
    public void refreshPreview() {
        renderPreview();
    }

    @Override
    public int getBackgroundColor() {
        return SettingsManager.getInstance(this).getPremadeDesignBackgroundColor();
    }

    @Override
    public DesignScope.CardType getDesignElementType() {
        return elementType;
    }

    /**
     * Rebuilds DesignSettings and DesignCustomizations from the stored preferences and applies
     * them to the design for this element type and style.
     */
    @Override
    public void onDesignPreferenceChanged() {
        SettingsManager sm = SettingsManager.getInstance(this);
        DesignSettings ds = new DesignSettings(sm);
        DesignCustomizations dc = new DesignCustomizations(sm);

        DesignScope.applyDesign(this, elementType, designStyle, ds, dc);
    }
}
