package com.quarinor.calendarnotify.fragment;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import androidx.core.legacy.ma;
import androidx.core.legacy.mn;
import androidx.core.legacy.ms;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;

import java.util.ArrayList;

/**
 * Base for screens with a live preview, redrawn on resume and after every setting change.
 */
public class PreferencesWithPreviewBaseFragment extends PreferencesBaseFragment
{
    boolean previewEnabled = true;
    protected Enums.CustomDesignType designType = Enums.CustomDesignType.NotificationContracted;

    public PreferencesWithPreviewBaseFragment()
    {
        this.hasPreview = true;
    }

    /**
     * Renders from the current stored settings each time, so it always matches what was just
     * saved.
     */
    private void renderPreview()
    {
        // Bail out early if no view has been created
        if ((getView() == null) || (!this.previewEnabled))
            return;

        // Get Notification View Container and generate notification content
        ms settingsManager = ms.if__6(getContext());
        ArrayList<CustomDesignRow> currentRows = settingsManager.IF(getContext(), this.designType);
        DesignSettings currentSettings = settingsManager.if__14(getContext(), ma.if_.Notification);
        DesignCustomizations currentCustomizations = settingsManager.If(getContext(), this.designType);
        // Caps the preview at two events so it fits the preview area, whatever the user's own
        // limit is.
        currentCustomizations.MaxEventCount = 2;

        // Needs the layout to contain layoutPreview; the early return only covers a missing view.
        mn.if__5(getContext(), (ViewGroup)getView().findViewById(R.id.layoutPreview), currentRows, currentSettings, currentCustomizations, this.designType);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        renderPreview();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        renderPreview();
    }
}
