/*
 * Base for settings screens that show a live preview: the constructor enables the preview flag,
 * and onResume and each preference change render into the R.id.layoutPreview view. The render uses
 * the current rows and customizations for designType and the Notification card settings.
 * Subclasses pick designType; the default is the contracted notification.
 */
package com.quarinor.calendarnotify.fragment;

import android.content.SharedPreferences;

import androidx.core.legacy.DesignScope;
import androidx.core.legacy.NotificationRowBuilder;
import androidx.core.legacy.SettingsManager;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;

import java.util.ArrayList;

public class PreferencesWithPreviewBaseFragment extends PreferencesBaseFragment
{
    /**
     * Subclasses overwrite this in their constructor to switch which design's rows and
     * customizations are previewed.
     */
    protected Enums.CustomDesignType designType = Enums.CustomDesignType.NotificationContracted;

    public PreferencesWithPreviewBaseFragment()
    {
        this.previewEnabled = true;
    }

    private void renderPreview()
    {
        // Bail out early if no view has been created
        if ((getView() == null) || (!this.previewEnabled))
            return;

        // Get Notification View Container and generate notification content
        SettingsManager settingsManager = SettingsManager.getInstance(getContext());
        ArrayList<CustomDesignRow> currentRows = settingsManager.getCurrentRows(getContext(), this.designType);
        // Card settings always come from the Notification card type, even when designType is
        // Widget.
        DesignSettings currentSettings = settingsManager.getCurrentSettings(getContext(), DesignScope.CardType.Notification);
        DesignCustomizations currentCustomizations = settingsManager.getCurrentCustomizations(getContext(), this.designType);
        // Set to 2 on the fetched customizations for the preview, whatever value is saved.
        currentCustomizations.MaxEventCount = 2;

        NotificationRowBuilder.renderNotification(getContext(), getView().findViewById(R.id.layoutPreview), currentRows, currentSettings, currentCustomizations, this.designType);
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
