package com.quarinor.calendarnotify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.legacy.BackupCodec;
import androidx.core.legacy.CalendarInstanceLoader;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.ContentCache;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.ZoomStateStore;

import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.TestSupport;
import com.quarinor.calendarnotify.fragment.PreferencesBackupFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * Backup, restore, delete and reset on the backup screen. The backup key is a hidden string, so the
 * tests begin behind that gate by setting BackupCodec's key themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupScreenTest {
    private Application app;
    private SettingsBackupActivity activity;
    private PreferencesBackupFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Singletons keep their state between Robolectric tests in one JVM, so they are reset
        // before the activity is built and reads its settings.
        TestSupport.resetSingletons(SettingsManager.class, ZoomStateStore.class, CalendarRepository.class,
                CalendarInstanceLoader.class, ContentCache.class);
        app = RuntimeEnvironment.getApplication();
        // The key is a static field (set on null), so it holds for every backup and restore in
        // this test. It is 16 ASCII bytes, one per character of the string.
        Field key = BackupCodec.class.getDeclaredField("key");
        key.setAccessible(true);
        key.set(null, "0123456789abcdef".getBytes(StandardCharsets.US_ASCII));
        activity = Robolectric.buildActivity(SettingsBackupActivity.class).setup().get();
        fragment = (PreferencesBackupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPreferencesBackup);
    }

    private void setDays(int days) {
        // commit() writes synchronously, so the value is stored before the next click backs it up
        // or the next assertion reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(SettingsManager.Tag.updatePeriodDays.name(), days).commit();
    }

    private int days() {
        return SettingsManager.getInstance(app).getUpdatePeriodDays();
    }

    private void click(String key) {
        fragment.findPreference(key).performClick();
        // Preference clicks post their work to the main looper; idling runs it before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Answers the document picker the activity started with the given document. */
    private void pickDocument(Uri document) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // getNextStartedActivityForResult consumes the request, so each call answers exactly one
        // picker. receiveResult needs that same intent to route the result back to the screen that
        // asked.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        ShadowLooper.idleMainLooper();
    }

    private void offerDocument(Uri document, byte[] content) {
        Shadows.shadowOf(app.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(content));
        // The restore reads the document size through OpenableColumns.SIZE. This cursor has that
        // one column at index 0, one row, and a size equal to the content length. Every other
        // column reports -1.
        Shadows.shadowOf(app.getContentResolver()).setCursor(document, new BaseCursor() {
            @Override
            public int getColumnIndex(String column) {
                return OpenableColumns.SIZE.equals(column) ? 0 : -1;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public long getLong(int column) {
                return content.length;
            }

            @Override
            public void close() {
            }
        });
    }

    @Test
    public void backupToDocumentAndRestoreBringSettingsBackAndRefuseOtherFiles() {
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Abackup");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        Shadows.shadowOf(app.getContentResolver()).registerOutputStream(document, written);
        setDays(7);

        click("clickBackupStorageApp");
        // peek, not get, so pickDocument can still consume this request. The started intent is a
        // chooser wrapping ACTION_CREATE_DOCUMENT in EXTRA_INTENT.
        Intent create = Shadows.shadowOf(activity).peekNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        pickDocument(document);
        assertEquals(app.getString(R.string.message_backup_success), ShadowToast.getTextOfLatestToast());

        // Changing 7 to 10 before the restore means a later 7 can only come from the backup.
        setDays(10);
        offerDocument(document, written.toByteArray());
        click("clickRestoreStorageApp");
        pickDocument(document);
        assertEquals(app.getString(R.string.message_restore_success), ShadowToast.getTextOfLatestToast());
        assertEquals(7, days());

        Uri other = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Anotes");
        setDays(10);
        // Plain JSON that the backup did not write is refused, and days stay at 10.
        offerDocument(other, "{\"updatePeriodDays\":3}".getBytes(StandardCharsets.UTF_8));
        click("clickRestoreStorageApp");
        pickDocument(other);
        assertEquals(app.getString(R.string.message_restore_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(10, days());
    }

    @Test
    public void backupToAppFolderAndRestoreFromIt() {
        setDays(7);
        click("clickBackupDevice");
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.input)).setText("mine");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A device backup is stored in the files directory under the typed name plus
        // ".calendarnotifybackup".
        assertTrue(new File(app.getFilesDir(), "mine.calendarnotifybackup").exists());

        setDays(10);
        click("clickRestoreDevice");
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        Shadows.shadowOf(list.getListView()).performItemClick(0);
        assertEquals(app.getString(R.string.message_restore_success), ShadowToast.getTextOfLatestToast());
        assertEquals(7, days());
        // The restore also brings back design rows; the contracted notification rows must not end
        // up empty.
        assertFalse(SettingsManager.getInstance(app).getCurrentRows(app, Enums.CustomDesignType.NotificationContracted).isEmpty());
    }

    @Test
    public void withoutTheHiddenKeyNothingIsBackedUp() {
        // initKey replaces the key set in setUp. The backup then shows no toast, success or
        // failure.
        BackupCodec.initKey(app);
        click("clickBackupDevice");
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.input)).setText("locked");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // File.length() is 0 both for a missing file and an empty one, so this holds in either
        // case.
        assertEquals(0L, new File(app.getFilesDir(), "locked.calendarnotifybackup").length());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheChosenFile() throws Exception {
        File older = new File(app.getFilesDir(), "older.calendarnotifybackup");
        File newer = new File(app.getFilesDir(), "newer.calendarnotifybackup");
        assertTrue(older.createNewFile() && newer.createNewFile());
        // older is dated 86400000 ms (24 hours) back. Item 0 then removes newer, so the list puts
        // the newest file first.
        older.setLastModified(System.currentTimeMillis() - 86400000L);

        click("clickDeleteDevice");
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        Shadows.shadowOf(list.getListView()).performItemClick(0);

        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(app.getString(R.string.message_delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetRestoresTheDefaults() {
        setDays(7);
        click("clickResetAllSettings");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // 31 is the update period that a reset restores; setting 7 first shows the reset took
        // effect.
        assertEquals(31, days());
        assertEquals(app.getString(R.string.message_setting_reset_success), ShadowToast.getTextOfLatestToast());
    }
}
