/*
 * Backup settings screen that implements the backup fragment's listener. Restore opens the system
 * document picker to choose an existing file, and backup opens it to create a new one. Picker
 * results come back to the activity and are forwarded to every attached fragment. Request code
 * 1001 marks a backup and 1002 a restore.
 */
package com.quarinor.calendarnotify.activities;

import android.content.Intent;
import android.os.Build;

import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.SurveyDialogManager;
import androidx.fragment.app.Fragment;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.fragment.PreferencesBackupFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SettingsBackupActivity extends SettingsBaseActivity implements PreferencesBackupFragment.BackupActivityListener {
    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_backup;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings_backup;
    }

    @Override
    public void restoreFromStorageApp() {
        // ACTION_OPEN_DOCUMENT needs KitKat, so older devices get an unsupported-version message instead and
        // no picker.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            SurveyDialogManager.getInstance().showSurveyDialog("uav", this, LayoutMetrics.INSTANCE.buildUnsupportedDialog(this));
            return;
        }

        Intent intent = new Intent()
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .setAction(Intent.ACTION_OPEN_DOCUMENT);

        // Wrapped in a chooser with a titled prompt; request code 1002 identifies a restore when
        // the result returns.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.restore_choose_file)), 1002);
    }

    @Override
    public void backupToStorageApp() {
        // Creating a document also needs KitKat, so older devices get the same unsupported-version
        // dialog.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            SurveyDialogManager.getInstance().showSurveyDialog("uav", this, LayoutMetrics.INSTANCE.buildUnsupportedDialog(this));
            return;
        }

        // The default name comes from the current local time, so a time of 14:07:09 ends the name
        // with -14-07-09.calendarnotifybackup; Locale.US keeps the digits ASCII whatever the
        // device language is.
        String defaultFileName = String.format("%s.calendarnotifybackup", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()));

        Intent intent = new Intent()
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/calendarnotify")
                .setAction(Intent.ACTION_CREATE_DOCUMENT)
                .putExtra(Intent.EXTRA_TITLE, defaultFileName);

        startActivityForResult(Intent.createChooser(intent, getString(R.string.backup_choose_file)), 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The pickers were started from the activity, so their results arrive here; this loop
        // passes them on to each fragment.
        for(Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
