package com.quarinor.calendarnotify.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.core.legacy.Core;
import androidx.core.legacy.be;
import androidx.core.legacy.ma;
import androidx.core.legacy.mn;
import androidx.core.legacy.ms;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.fragment.DesignCustomizeSimpleFragment;

import java.util.ArrayList;

/**
 * Shows a preview of a notification or widget design from the rows held in designRows. The style,
 * element type and index come from the intent extras.
 */
public class DesignCustomizeSimpleActivity extends BaseCompatActivity implements DesignCustomizeSimpleFragment.DesignSimpleListener {

    ArrayList<CustomDesignRow> designRows = new ArrayList<>();

    private ma.if_ elementType;
    /**
     * Both types start as NotificationContracted. Extras that set an element type other than
     * Notification or Widget keep these defaults.
     */
    private Enums.CustomDesignType contractedType = Enums.CustomDesignType.NotificationContracted;
    private Enums.CustomDesignType expandedType = Enums.CustomDesignType.NotificationContracted;
    private Enums.DesignStyleType designStyle;
    private int designIndex;

    private void renderPreview() {
        ViewGroup layoutPreview = (ViewGroup)findViewById(R.id.layoutPreview);
        if (layoutPreview == null) {
            return;
        }

        ms sm = ms.if__6(this);

        DesignSettings ds = new DesignSettings(sm);
        DesignCustomizations dc = new DesignCustomizations(sm);

        // The rows are filled for this design style before the preview is drawn.
        mn.if__4(this, designRows, designStyle, new mn.Core(sm.MessageSystem(), sm.MessageCore(), sm.MessageError(), sm.MessageSuccess(), sm.BaseComponent(), sm.DialogCore(), ms.if__6(this).DibObject()));
        mn.if__5(this, layoutPreview, designRows, ds, dc, contractedType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            designStyle = Enums.DesignStyleType.fromInt(extras.getInt("DesignStyle", 0));
            elementType = ma.if_.if__3(extras.getInt("DesignElementType", 0));
            if (elementType == ma.if_.Notification) {
                contractedType = Enums.CustomDesignType.NotificationContracted;
                expandedType = Enums.CustomDesignType.NotificationExpanded;
            } else if (elementType == ma.if_.Widget) {
                contractedType = Enums.CustomDesignType.Widget;
                expandedType = Enums.CustomDesignType.Widget;
            }
            designIndex = extras.getInt("DesignIndex", 0);
        }

        Core actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.if__8(new ColorDrawable(be.If(this, R.color.primary_color)));
            actionBar.if__5(0.0F);
        }

        ms sm = ms.if__6(this);
        // Uses the expanded type, which for a notification differs from the contracted type used
        // by the preview.
        sm.If(this, expandedType).IF(sm);

        setContentView(R.layout.activity_design_simple_customize);

        renderPreview();
    }

    /**
     * Passes the element type and index to ma.if__10 each time the screen pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        ma.if__10(elementType, designIndex);
    }

    /**
     * Redraws on every resume so the preview reflects settings changed elsewhere.
     */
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

    @Override
    public int getDialogCore() {
        return ms.if__6(this).DialogCore();
    }

    /**
     * Writes the extras into the Bundle the caller passes in, which is changed in place. It must
     * not be null.
     */
    public static Intent createIntent(Context ctx, ma.if_ elementType, Enums.DesignStyleType designStyleType, int designIndex, Bundle settings) {
        Intent intent = new Intent(ctx, DesignCustomizeSimpleActivity.class);

        settings.putInt("DesignStyle", designStyleType.getValue());
        settings.putInt("DesignElementType", elementType.if__4());
        settings.putInt("DesignIndex", designIndex);
        intent.putExtras(settings);

        return intent;
    }

    @Override
    public void onMenuStateRefreshed() {
        renderPreview();
    }

    @Override
    public int getBackgroundColor() {
        return ms.if__6(this).DialogMessage();
    }

    @Override
    public ma.if_ getElementType() {
        return elementType;
    }

    @Override
    public void onReady() {
        ms sm = ms.if__6(this);
        DesignSettings ds = new DesignSettings(sm);
        DesignCustomizations dc = new DesignCustomizations(sm);

        ma.if__8(this, elementType, designStyle, ds, dc);
    }
}
