/*
 * Hosts the advanced design editor for one design type (contracted notification, expanded
 * notification or widget), with a fragment that edits background colour and rows. The type, card
 * kind and index come from the extras written by newIntent and are read in onCreate; later methods
 * rely on those fields. Row edits reach the activity through onRowsChanged, which redraws a live
 * preview. Saving, copying from another type and discarding on back are driven by menu items and
 * dialogs; locked (non-premium) users see a notice and are sent to the upgrade screen instead of
 * saving.
 */
package com.quarinor.calendarnotify.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.core.legacy.BillingManager;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.EncryptedStrings;
import androidx.core.legacy.MethodUnwrapper;
import androidx.core.legacy.NotificationRowBuilder;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.SurveyDialogManager;
import androidx.fragment.app.Fragment;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums.CustomDesignType;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.fragment.DesignCustomizeAdvancedFragment;
import com.quarinor.calendarnotify.services.UpdateService;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DesignCustomizeAdvancedActivity extends BaseCompatActivity implements DesignCustomizeAdvancedFragment.DesignAdvancedFragmentListener {
    /**
     * Set only in onCreate from the "DesignType" extra; stays null if the intent carried no
     * extras.
     */
    private CustomDesignType designType;
    /**
     * Card kind used by the fragment and by notifyStyleChanged; Widget for widget designs,
     * Notification for the rest.
     */
    private DesignScope.CardType designElementType;
    /**
     * Passed with designElementType to notifyStyleChanged on save; defaults to 0 when the extra is
     * absent.
     */
    private int designIndex;
    /**
     * Shared by both buttons of the premium notice; created in onCreate and cleared in onDestroy.
     */
    UpgradeClickListener upgradeListener;

    @Override
    protected boolean handleBack() {
        // The base handling runs first, then the result is ignored and true is always returned, so
        // this method alone decides whether to leave.
        super.handleBack();
        DesignCustomizeAdvancedFragment fragment = (DesignCustomizeAdvancedFragment) getSupportFragmentManager().findFragmentById(R.id.preferencesDesignAdvancedFragment);
        // A missing fragment counts as no unsaved changes, so the activity simply goes back.
        if (fragment != null && fragment.isDirty()) {
            // There are changes to be discarded. Check whether we want to.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.title_confirm_discard);
            dialog.setMessage(R.string.message_confirm_discard);
            dialog.setPositiveButton(R.string.value_discard, (dialog1, which) -> discardChanges(dialog1, which));
            dialog.setNeutralButton(getString(R.string.value_cancel), (dialog2, which) -> doNothing(dialog2, which));
            SurveyDialogManager.getInstance().showSurveyDialog("aclo", this, dialog);
        }
        else {
            onBackPressed();
        }
        return true;
    }

    /**
     * Used by the Discard button; leaving without saving drops the fragment's edits because
     * nothing is written to settings here.
     */
    private void discardChanges(DialogInterface dialog, int which) {
        onBackPressed();
    }

    /**
     * Cancel only closes the dialog, keeping the user on the editor.
     */
    private static void doNothing(DialogInterface dialog, int which) {
    }

    @Override
    public DesignScope.CardType getDesignElementType() {
        return  designElementType;
    }

    @Override
    public int getBackgroundColor() {
        // Reads the stored customizations for the current type each time, so it reflects whatever
        // was last written to settings rather than unsaved fragment edits.
        return SettingsManager.getInstance(this).getCurrentCustomizations(this, designType).BackgroundColor;
    }

    /**
     * Create an Intent for starting this activity
     *
     * @param context          The requesting context
     * @param designType       The note design type
     * @param designIndex      The design type index
     * @param activityBuilder  The extras bundle to fill and attach
     * @return An intent for starting this activity
     */
    public static Intent newIntent(Context context, CustomDesignType designType, int designIndex, Bundle activityBuilder) {
        // The caller's bundle is filled in place and then attached, so any extras it already held
        // travel along too.
        Intent intent = new Intent(context, DesignCustomizeAdvancedActivity.class);
        activityBuilder.putInt("DesignType", designType.getValue());
        // Only Widget maps to the widget card; every other design type, including both
        // notification types, falls back to Notification.
        DesignScope.CardType uiType = DesignScope.CardType.Notification;
        switch (designType) {
            case Widget:
                uiType = DesignScope.CardType.Widget;
                break;
            default:
                break;
        }
        activityBuilder.putInt("DesignElementType", uiType.getValue());
        activityBuilder.putInt("DesignIndex", designIndex);
        intent.putExtras(activityBuilder);
        return intent;
    }

    /**
     * Inner (non-static) class so startActivity and getApplicationContext run on the enclosing
     * activity.
     */
    class UpgradeClickListener implements DialogInterface.OnClickListener {
        BaseCompatActivity activity;

        UpgradeClickListener(BaseCompatActivity baseActivity) {
            activity = baseActivity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the neutral "upgrade" button opens the premium screen; the positive "okay"
            // button just lets the dialog close.
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL:
                    Intent intent = new Intent(getApplicationContext(), PremiumAboutActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Offers each of the three known types except the current one, so for a notification type the
     * list holds the other notification type and the widget.
     */
    void showCopyDesignDialog() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.select_dialog_item_custom);
        // Kept in the same order as the adapter entries, so the dialog's selected position indexes
        // straight into this list.
        final ArrayList<CustomDesignType> copySources = new ArrayList<>();
        if (designType != CustomDesignType.NotificationContracted) {
            adapter.add(getString(R.string.menu_copy_design_from_notification_contracted));
            copySources.add(CustomDesignType.NotificationContracted);
        }
        if (designType != CustomDesignType.NotificationExpanded) {
            adapter.add(getString(R.string.menu_copy_design_from_notification_expanded));
            copySources.add(CustomDesignType.NotificationExpanded);
        }
        if (designType != CustomDesignType.Widget) {
            adapter.add(getString(R.string.menu_copy_design_from_widget));
            copySources.add(CustomDesignType.Widget);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.settings_premade_copy_design_from));
        builder.setAdapter(adapter, (dialog, which) -> onCopySourceSelected(copySources, dialog, which));
        builder.create().show();
    }

    /**
     * which is the tapped row's position, valid because copySources and the adapter were filled
     * together.
     */
    private void onCopySourceSelected(ArrayList copySources, DialogInterface dialog, int which) {
        applyCopiedDesign((CustomDesignType)copySources.get(which));
    }

    void applyCopiedDesign(CustomDesignType usePrototype) {
        SettingsManager settings = SettingsManager.getInstance(this);
        DesignCustomizations prototype = settings.getCurrentCustomizations(this, usePrototype);
        DesignCustomizations currentCustomizations = settings.getCurrentCustomizations(this, designType);
        // Only the two background fields are copied; other fields of the current type's
        // customizations are kept.
        currentCustomizations.BackgroundColor = prototype.BackgroundColor;
        currentCustomizations.BackgroundColorType_2 = prototype.BackgroundColorType_2;
        // The merged colours are stored before the rows are pushed to the fragment.
        settings.setCurrentCustomizations(this, designType, currentCustomizations);
        //source row settings
        DesignCustomizeAdvancedFragment fragment = (DesignCustomizeAdvancedFragment)getSupportFragmentManager().findFragmentById(R.id.preferencesDesignAdvancedFragment);
        // Rows are copied only into the fragment's editing state, not into settings, so they are
        // kept only if the user saves.
        if (fragment != null) {
            ArrayList<CustomDesignRow> sourceRowSettings = settings.getCustomRows(this, usePrototype);
            fragment.setRows(sourceRowSettings);
        }
        // Reads the source type's customizations again and saves them through saveTo after the
        // current type has been updated.
        DesignCustomizations newDesigns = settings.getCurrentCustomizations(this, usePrototype);
        newDesigns.saveTo(settings);
    }

    @Override
    public void onRowsChanged(ArrayList<CustomDesignRow> changedRows) {
        ViewGroup previewLayout = findViewById(R.id.layoutPreview);
        // The preview is skipped when the layout has no preview container, e.g. before
        // setContentView has run.
        if (previewLayout == null) {
            return;
        }

        // Render the preview from the current design settings
        SettingsManager settings = SettingsManager.getInstance(this);
        // Design and customizations are rebuilt from settings on every call, so the preview uses
        // the stored colours together with the rows just passed in.
        DesignSettings design = new DesignSettings(settings);
        DesignCustomizations customizations = new DesignCustomizations(settings);
        NotificationRowBuilder.renderNotification(this, previewLayout, changedRows, design, customizations, designType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps only the low 7 bits before forwarding, e.g. 0x10081 becomes 0x01, so fragments can
        // compare against their own small request codes.
        requestCode = requestCode & 0x7f;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        upgradeListener = new UpgradeClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing keys default to 0, which is passed through fromInt and fromValue.
            designType = CustomDesignType.fromInt(extras.getInt("DesignType", 0));
            designElementType = DesignScope.CardType.fromValue(extras.getInt("DesignElementType", 0));
            designIndex = extras.getInt("DesignIndex", 0);
        }
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.primary_color)));
            actionBar.setElevation(0.0F);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
        }

        //  Load design settings
        SettingsManager settings = SettingsManager.getInstance(this);
        DesignCustomizations customizations = settings.getCurrentCustomizations(this, designType);
        customizations.saveTo(settings);

        // The content view must be set before the fragment and preview layout can be found by id
        // below.
        setContentView(R.layout.activity_settings_design_advanced);
        // Locked users can still open and edit, but are told the feature is a preview; saving
        // stays blocked in onOptionsItemSelected.
        if (!BillingManager.getInstance().isUnlocked()) {
            AlertDialog.Builder premiumNotice = new AlertDialog.Builder(this);
            premiumNotice.setTitle(R.string.title_premium_preview_feature);
            premiumNotice.setMessage(R.string.premium_advanced_design_note);
            premiumNotice.setPositiveButton(getString(R.string.value_okay), upgradeListener);
            premiumNotice.setNeutralButton(getString(R.string.settings_command_upgradetopremium), upgradeListener);
            premiumNotice.setCancelable(true);
            SurveyDialogManager.getInstance().showSurveyDialog("ppf", this, premiumNotice);
        }

        // Draws the first preview from the fragment's starting rows, since onRowsChanged is
        // otherwise only called on edits.
        DesignCustomizeAdvancedFragment fragment = (DesignCustomizeAdvancedFragment)getSupportFragmentManager().findFragmentById(R.id.preferencesDesignAdvancedFragment);
        if (fragment != null) {
            onRowsChanged(fragment.getRows());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_only, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener so the inner class's activity reference is not held past destruction.
        upgradeListener = null;
    }

    /**
     * Kept by the shrinker so it survives for reflective calls; it saves all edits and closes the
     * editor.
     */
    @Keep
    void onHandleError() {
        DesignCustomizeAdvancedFragment fragment = (DesignCustomizeAdvancedFragment) getSupportFragmentManager().findFragmentById(R.id.preferencesDesignAdvancedFragment);
        if (fragment != null) {
            SettingsManager settings = SettingsManager.getInstance(this);
            DesignCustomizations customizations = settings.getCurrentCustomizations(this, designType);
            // The fragment's unsaved colours overwrite the stored ones for this type before
            // anything else is written.
            customizations.BackgroundColor = fragment.getBackgroundColor();
            customizations.BackgroundColorType_2 = fragment.getBackgroundColorType();
            settings.setCurrentCustomizations(this, designType, customizations);
            // A fresh DesignCustomizations is then built from settings and stored again for the
            // same type.
            customizations = new DesignCustomizations(settings);
            settings.setCurrentCustomizations(this, designType, customizations);
            ArrayList<CustomDesignRow> rowSettings = fragment.getRows();
            try {
                // Rows are written to both the custom and the current row sets, and only for
                // unlocked users; a NullPointerException from these calls is swallowed so saving
                // still finishes.
                if (BillingManager.getInstance().isUnlocked()) {
                    settings.setCustomRows(this, designType, rowSettings);
                    settings.setCurrentRows(this, designType, rowSettings);
                }
            }
            catch (NullPointerException ignored) {
            }
        }

        // Other parts of the app are told the style changed and an update is requested before the
        // activity finishes, whether or not a fragment was found.
        DesignScope.notifyStyleChanged(designElementType, designIndex);
        UpdateService.requestUpdate(this);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // Locked users are sent to the premium screen and nothing is saved.
            if (!BillingManager.getInstance().isUnlocked()) {
                Intent intent = new Intent(getApplicationContext(), PremiumAboutActivity.class);
                startActivity(intent);
                return true;
            }
            try {
                // Looks up a method of this class by a name decrypted at run time and invokes it
                // after MethodUnwrapper; any failure is ignored and the item is still reported as
                // handled.
                Method mMethodName = this.getClass().getDeclaredMethod(EncryptedStrings.window.decrypt(this));
                MethodUnwrapper.unwrapMethod(mMethodName).invoke(this);
            } catch (Exception ignored) {
            }
            return true;
        }
        else if (id == R.id.action_copyfrom)
        {
            // Copy-from does not return here; it falls through to the base class's handling after
            // opening the dialog.
            showCopyDesignDialog();
        }
        return super.onOptionsItemSelected(item);
    }
}
