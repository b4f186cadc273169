/*
 * Lets the user back up, restore, delete and reset the app's settings, either as files in the
 * app's private files directory or through a storage app that the hosting activity drives. A
 * backup is SettingsManager's JSON encoded by BackupCodec. A restore decodes the bytes, imports
 * the JSON, clears the shared caches, requests an update and shows a toast. onPreferenceClick
 * routes each click by key: device backups go through filenameDialog to onTextEntered, and device
 * restores and deletes go through backupListDialog to onItemSelected, with the key passed along as
 * the dialog tag. Storage-app results arrive in onActivityResult under request codes 1001 (write)
 * and 1002 (read). The host context must implement BackupActivityListener, or onAttach throws.
 */
package com.quarinor.calendarnotify.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.legacy.BackupCodec;
import androidx.core.legacy.CalendarInstanceLoader;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.ContentCache;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.ListDialog;
import androidx.core.legacy.PreferenceBatch;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.SurveyDialogManager;
import androidx.core.legacy.TextInputDialog;
import androidx.core.legacy.Toaster;
import androidx.preference.Preference;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.services.UpdateService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Provides UI access to backup, restore and reset features for the app's settings.
 */
public class PreferencesBackupFragment extends PreferencesSettingsFragment implements ListDialog.ItemCallback, TextInputDialog.TextInputListener, Preference.OnPreferenceClickListener {
    /**
     * Implemented by the hosting activity and required in onAttach; the fragment calls these two
     * methods only from the two storage-app preference clicks.
     */
    public interface BackupActivityListener {
        void backupToStorageApp();
        void restoreFromStorageApp();
    }

    /**
     * Set in onAttach and cleared in onDetach; onPreferenceClick checks it for null, so a click
     * while detached does nothing.
     */
    private BackupActivityListener activityListener;
    /**
     * Created once in onCreate and reused; its tag "clickBackupDevice" comes back to onTextEntered
     * to select the backup action.
     */
    TextInputDialog filenameDialog;
    /**
     * Shared by restore and delete; the tag passed to show() is what onItemSelected uses to tell
     * the two apart.
     */
    ListDialog backupListDialog;
    /**
     * Receives the six click keys in onCreate; onDestroy calls resetPending on it before dropping
     * the reference.
     */
    PreferenceBatch preferenceHelper;

    /**
     * Reads the whole file with a single read call, decodes it and imports the JSON. A missing
     * file returns silently, and a read that returns fewer bytes than the file length shows no
     * toast. Empty decoded output, a failed import or an IOException shows the failure toast.
     */
    private void restoreFromFile(File file) {
        if (file.exists() == false) {
            return;
        }

        // Read file into memory
        final int dataLength = (int)file.length();
        byte[] fileBytes = new byte[dataLength];
        try (FileInputStream inStream = new FileInputStream(file)) {
            if (inStream.read(fileBytes) == dataLength) {
                String json = BackupCodec.decodeBackup(fileBytes);
                // The empty-string check comes first, so importJson is never called with an empty
                // decode.
                if (json.length() > 0 && SettingsManager.getInstance(getActivity()).importJson(getActivity(), json)) {
                    // Same success sequence as the storage-app restore: clear caches, request an
                    // update, then confirm with a toast.
                    clearAllCaches();
                    UpdateService.requestUpdate(getActivity());
                    Toaster.getInstance().showToast(getActivity(), getString(R.string.message_restore_success), Toast.LENGTH_SHORT);
                } else {
                    Toaster.getInstance().showToast(getActivity(), getString(R.string.message_restore_failed), Toast.LENGTH_SHORT);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toaster.getInstance().showToast(getActivity(), getString(R.string.message_restore_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * A file that no longer exists is skipped without a toast; otherwise the toast reports whether
     * File.delete returned true.
     */
    private void deleteFile(File file) {
        if (file.exists() == false) {
            return;
        }
        if (file.delete()) {
            Toaster.getInstance().showToast(getActivity(), getString(R.string.message_delete_success), Toast.LENGTH_SHORT);
        } else {
            Toaster.getInstance().showToast(getActivity(), getString(R.string.message_delete_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Used after a restore or reset: it empties the three singleton caches and then calls
     * DesignScope.notifyRefresh.
     */
    private void clearAllCaches() {
        CalendarRepository.getInstance().clearCache();
        CalendarInstanceLoader.getInstance().clearCache();
        ContentCache.getInstance().clearCache();
        DesignScope.notifyRefresh();
    }

    /**
     * Orders list items by their tag, which listBackupFiles sets to the file's last-modified Date.
     * The arguments are swapped so that newer files come first: with a dated 1 Jan and b dated 2
     * Jan, db.compareTo(da) is positive, so a sorts after b.
     */
    private static int compareByDateDesc(ListDialog.ListItem a, ListDialog.ListItem b) {
        Date da = (Date) a.tag;
        Date db = (Date) b.tag;
        return db.compareTo(da);
    }

    /**
     * Builds dialog rows for the entries in path that end in ".calendarnotifybackup". Each row
     * gets the name without its last extension as title, a relative age as details, the full path
     * as value (read back in onItemSelected) and the modified Date as tag. Returns null rather
     * than an empty array when the directory cannot be listed or holds no backups.
     */
    private ListDialog.ListItem[] listBackupFiles(File path) {
        // Find all calendar notify files
        File[] files = path.listFiles();
        if (files == null) {
            return null;
        }

        List<ListDialog.ListItem> items = new ArrayList<>();
        for(File file : files) {
            String filepath = file.getPath();
            if (filepath.endsWith(".calendarnotifybackup")) {
                String title = file.getName();
                // For "work.calendarnotifybackup", loc is 4 and the title becomes "work". A name
                // that starts with the dot has loc 0 and keeps its full name.
                int loc = title.lastIndexOf(".");
                if (loc > 0) {
                    title = title.substring(0,loc);
                }
                Date now = new Date();
                // Relative span measured against the current time, with seconds as the smallest
                // unit shown.
                String details = DateUtils.getRelativeTimeSpanString(file.lastModified(), now.getTime(), DateUtils.SECOND_IN_MILLIS).toString();
                ListDialog.ListItem item = new ListDialog.ListItem(title, details, filepath, new Date(file.lastModified()));
                items.add(item);
            }
        }
        if (items.size() == 0) {
            return null;
        }
        ListDialog.ListItem[] listedItems = new ListDialog.ListItem[items.size()];
        // Sorted before toArray, so the returned array is newest first.
        Collections.sort(items, (ListDialog.ListItem a, ListDialog.ListItem b) -> compareByDateDesc(a, b));
        items.toArray(listedItems);
        return listedItems;
    }

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_backup;
    }

    /**
     * The tag is the string given to backupListDialog.show, and item.value is the absolute path
     * set in listBackupFiles. Any other tag is ignored.
     */
    @Override
    public void onItemSelected(String tag, ListDialog.ListItem item, int index) {
        if (tag.compareTo("clickRestoreDevice") == 0) {
            restoreFromFile(new File((String)item.value));
        }
        if (tag.compareTo("clickDeleteDevice") == 0) {
            deleteFile(new File((String)item.value));
        }
    }

    /**
     * Only acts on the "clickBackupDevice" tag. It appends the backup extension so that
     * listBackupFiles finds the file later; entering "daily" writes "daily.calendarnotifybackup",
     * which is listed as "daily". MODE_PRIVATE replaces an existing file of the same name. On an
     * exception only the stack trace is printed.
     */
    @Override
    public void onTextEntered(String tag, String value) {
        if (tag.compareTo("clickBackupDevice") == 0) {
            String fileName = value + ".calendarnotifybackup";
            SettingsManager manager = SettingsManager.getInstance(getActivity());
            final String json = manager.getBackupData();
            try (FileOutputStream writer = getActivity().openFileOutput(fileName, Context.MODE_PRIVATE)) {
                writer.write(BackupCodec.encodeBackup(json));
                writer.close();
                Toaster.getInstance().showToast(getActivity(), getString(R.string.message_backup_success), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores any result other than RESULT_OK and any result without a Uri. Code 1001 writes an
     * encoded backup to the returned Uri; code 1002 reads one back and restores it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1001) {
            // "backup, write"
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            SettingsManager manager = SettingsManager.getInstance(getActivity());
            final String json = manager.getBackupData();
            try (OutputStream outStream = getActivity().getContentResolver().openOutputStream(uri)) {
                if (outStream == null) {
                    return;
                }
                outStream.write(BackupCodec.encodeBackup(json));
                outStream.close();
                Toaster.getInstance().showToast(getActivity(), getString(R.string.message_backup_success), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 1002) {
            // "restore, read"
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }

            // The buffer length comes from the SIZE column of the Uri's metadata, not from the
            // stream itself.
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return;
            }

            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            cursor.moveToFirst();
            Long sizeLong = cursor.getLong(sizeIndex);
            cursor.close();
            // Converts the long size to an int buffer length through
            // LayoutMetrics.INSTANCE.toIntSafe.
            int restoredSize = LayoutMetrics.INSTANCE.toIntSafe(sizeLong);
            byte[] restoredBytes = new byte[restoredSize];

            try (InputStream inStream = getActivity().getContentResolver().openInputStream(uri)) {
                if (inStream == null) {
                    return;
                }
                // The stream may come in several chunks; a stream shorter than the reported size
                // shows no toast.
                int readBytes = 0;
                int chunk;
                // Loops until the buffer is full or read returns 0 or -1. For example, a reported
                // size of 3000 read as 2048 then 952 bytes gives readBytes 3000, so the restore
                // goes ahead.
                while (readBytes < restoredSize && (chunk = inStream.read(restoredBytes, readBytes, restoredSize - readBytes)) > 0) {
                    readBytes += chunk;
                }
                if (readBytes == restoredSize) {
                    // Got restored content, process it into JSON now
                    String json = BackupCodec.decodeBackup(restoredBytes);
                    // TextUtils.isEmpty treats both null and empty decoded output as a failed
                    // restore.
                    if (TextUtils.isEmpty(json) == false && SettingsManager.getInstance(getActivity()).importJson(getActivity(), json)) {
                        clearAllCaches();
                        UpdateService.requestUpdate(getActivity());
                        Toaster.getInstance().showToast(getActivity(), getString(R.string.message_restore_success), Toast.LENGTH_SHORT);
                    } else {
                        Toaster.getInstance().showToast(getActivity(), getString(R.string.message_restore_failed), Toast.LENGTH_SHORT);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toaster.getInstance().showToast(getActivity(), getString(R.string.message_restore_failed), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Attaching to a context that does not implement BackupActivityListener throws a
     * RuntimeException, so every attached instance has a listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BackupActivityListener) {
            activityListener = (BackupActivityListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement BackupActivityListener");
        }
    }

    /**
     * The six keys added here are the cases onPreferenceClick switches on. Both dialogs are built
     * once and reused for every show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceHelper = new PreferenceBatch(this, this);
        preferenceHelper.addPreference("clickBackupStorageApp");
        preferenceHelper.addPreference("clickRestoreStorageApp");
        preferenceHelper.addPreference("clickBackupDevice");
        preferenceHelper.addPreference("clickRestoreDevice");
        preferenceHelper.addPreference("clickDeleteDevice");
        preferenceHelper.addPreference("clickResetAllSettings");

        filenameDialog = new TextInputDialog(getActivity(), this, (ViewGroup)getView());
        backupListDialog = new ListDialog(getActivity(), this);
    }

    /**
     * resetPending runs before the helper reference is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        preferenceHelper.resetPending();
        preferenceHelper = null;
        filenameDialog = null;
    }

    /**
     * Clearing the listener pairs with the null checks in onPreferenceClick.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activityListener = null;
    }

    /**
     * The storage-app keys delegate to the activity, reset asks for confirmation, device backup
     * asks for a file name, and device restore or delete lists the backups or shows a not-found
     * toast.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "clickBackupStorageApp":
                if (activityListener != null) {
                    activityListener.backupToStorageApp();
                }
                break;
            case "clickRestoreStorageApp":
                if (activityListener != null) {
                    activityListener.restoreFromStorageApp();
                }
                break;
            case "clickResetAllSettings":
                // Handles both buttons, but only the positive one acts. While the importing flag
                // is set, the onSharedPreferenceChanged overrides return early, so the per-key
                // handling is skipped during resetToDefaults. The caches and
                // applyPreferenceChange(true) are then run once here.
                class ResetListener implements DialogInterface.OnClickListener {
                    private Context context;
                    ResetListener(Context forContext) {
                        context = forContext;
                    }
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            SettingsManager manager = SettingsManager.getInstance(getActivity());
                            manager.setImporting(true);
                            manager.resetToDefaults(getActivity());
                            Toaster.getInstance().showToast(getActivity(), getString(R.string.message_setting_reset_success), Toast.LENGTH_SHORT);
                            manager.setImporting(false);
                            clearAllCaches();
                            applyPreferenceChange(true);
                        }
                    }
                };
                ResetListener onReset = new ResetListener(getContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                                                            .setTitle(R.string.setting_warning)
                                                            .setMessage(R.string.message_setting_reset)
                                                            .setPositiveButton(getString(R.string.value_reset), onReset)
                                                            .setNegativeButton(getString(R.string.value_cancel), onReset)
                                                            .setCancelable(true);
                SurveyDialogManager.getInstance().showSurveyDialog("swrs", getActivity(), builder);
                break;
            case "clickBackupDevice": {
                // The suggested name is the current time in a fixed pattern, so 14:05:07 ends in
                // "-14-05-07". Locale.US keeps the digits ASCII whatever the device locale.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
                Date now = new Date();
                final String suggestedName = format.format(now);
                filenameDialog.show(
                        getString(R.string.backup_filename_title),
                        getString(R.string.value_save),
                        getString(R.string.value_cancel),
                        suggestedName,
                        getString(R.string.backup_filename_hint),
                        InputType.TYPE_CLASS_TEXT,
                        "clickBackupDevice");
            } break;
            case "clickRestoreDevice": {
                // Restore and delete scan the app's files directory, the same place onTextEntered
                // writes backups, and share the null-or-empty check.
                ListDialog.ListItem[] items = listBackupFiles(new File(getActivity().getFilesDir().getAbsolutePath()));
                if (items == null || items.length == 0) {
                    Toaster.getInstance().showToast(getActivity(), getString(R.string.message_backup_notfound), Toast.LENGTH_SHORT);
                } else {
                    backupListDialog.show(getString(R.string.title_restore_backup), items, getString(R.string.value_cancel), "clickRestoreDevice");
                }
            } break;
            case "clickDeleteDevice": {
                ListDialog.ListItem[] items = listBackupFiles(new File(getActivity().getFilesDir().getAbsolutePath()));
                if (items == null || items.length == 0) {
                    Toaster.getInstance().showToast(getActivity(), getString(R.string.message_backup_notfound), Toast.LENGTH_SHORT);
                } else {
                    backupListDialog.show(getString(R.string.title_delete_backup), items, getString(R.string.value_cancel), "clickDeleteDevice");
                }
            } break;
        }
        // Returns false for every key, including the ones handled above.
        return false;
    }
}
