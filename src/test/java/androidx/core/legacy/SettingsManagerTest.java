package androidx.core.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.TestSupport;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.Security;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // A new SettingsManager runs its first-start work, migration and default customizations,
        // on the preferences as each test leaves them.
        TestSupport.resetSingletons(SettingsManager.class, BillingManager.class, ContentCache.class);
        app = RuntimeEnvironment.getApplication();
        // The framework PreferenceManager opens the same default preferences file the app reads.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void defaultsAndTypedReadsAndWritesByTag() {
        SettingsManager sm = SettingsManager.getInstance(app);
        assertEquals(31, sm.getUpdatePeriodDays());
        assertEquals("16,12,16,12", sm.getMainPadding());
        assertEquals(2, sm.getActiveDesign(DesignScope.CardType.Widget));

        sm.setMainPadding("1,2,3,4");
        // Enums are stored as their ordinal in a string: values()[0] is stored as "0".
        sm.setNotificationIconLocation(Enums.NotificationIconLocation.values()[0]);
        sm.setActiveDesign(DesignScope.CardType.Widget, Enums.DesignStyleType.DesignType_Large);
        assertEquals("1,2,3,4", sm.getMainPadding());
        assertEquals(Enums.NotificationIconLocation.values()[0], sm.getNotificationIconLocation());
        assertEquals("0", prefs.getString("notificationIconLocation", null));
        // The active design is stored as a number: DesignType_Large reads back as 3.
        assertEquals(3, sm.getActiveDesign(DesignScope.CardType.Widget));

        // an enum ordinal out of range and a non-positive period fall back to the defaults
        prefs.edit().putString("notificationIconLocation", "99").putInt("updatePeriodDays", 0).commit();
        assertEquals(sm.getDefault(SettingsManager.Tag.notificationIconLocation), sm.getNotificationIconLocation());
        assertEquals(31, sm.getUpdatePeriodDays());
    }

    @Test
    public void legacyKeysAreMigrated() {
        // These legacy keys must be written before the manager exists, since migration runs when
        // it is first made.
        prefs.edit().putBoolean("condenseEventTimes", true).putString("updatePeriod", "172800000")
                .putInt("bgColor", 0).commit();

        SettingsManager sm = SettingsManager.getInstance(app);

        assertFalse(prefs.contains("condenseEventTimes") || prefs.contains("updatePeriod") || prefs.contains("bgColor"));
        // condenseEventTimes true becomes eventTimeType "1".
        assertEquals("1", prefs.getString("eventTimeType", null));
        // 172800000 ms / 86400000 ms per day = 2 days.
        assertEquals(2, sm.getUpdatePeriodDays());
        // The stored bgColor of 0 gives way to AppUtils.getBackgroundColor().
        assertEquals(AppUtils.getBackgroundColor(), sm.getPremadeDesignBackgroundColor());
    }

    @Test
    public void premiumGettersGiveDefaultsUntilPaid() {
        SettingsManager sm = SettingsManager.getInstance(app);
        // The setter stores 5 even while locked, but the getter reports 0 until paid. After
        // unlocking it reports the stored 5 with no rewrite.
        sm.setMaxEvents(5);
        assertEquals(0, sm.getMaxEvents());

        BillingManager.getInstance().setUnlockedForTesting(true);
        assertEquals(5, sm.getMaxEvents());
    }

    @Test
    public void backupExportsTagKeysAndImportsThemBack() throws Exception {
        // the state BackupCodec.initKey sets from the hidden key, and the device's "BC" provider
        Field key = BackupCodec.class.getDeclaredField("key");
        key.setAccessible(true);
        key.set(null, "0123456789abcdef".getBytes("UTF-8"));
        // Adding the provider only when it is absent keeps a second test in the same JVM from
        // installing it twice.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        SettingsManager sm = SettingsManager.getInstance(app);
        sm.setMainPadding("1,2,3,4");
        // This key is named by no Tag, so the export must leave it out.
        prefs.edit().putString("notATag", "x").commit();

        // encodeBackup wraps the encrypted text into file bytes, and decodeBackup gives that text
        // back. importJson takes the decoded, still encrypted text.
        byte[] file = BackupCodec.encodeBackup(sm.getBackupData());
        JSONObject json = new JSONObject(BackupCodec.decrypt(BackupCodec.decodeBackup(file)));
        assertEquals("1,2,3,4", json.getString("mainPadding"));
        assertFalse(json.has("notATag"));

        sm.setMainPadding("9,9,9,9");
        assertTrue(sm.importJson(app, BackupCodec.decodeBackup(file)));
        assertEquals("1,2,3,4", sm.getMainPadding());

        // Empty text, text that is not a backup, and encrypted invalid JSON all return false. The
        // importing flag must be cleared after each failure.
        assertFalse(sm.importJson(app, ""));
        assertFalse(sm.importJson(app, "not a backup"));
        assertFalse(sm.importJson(app, BackupCodec.encrypt("{broken")));
        assertFalse(sm.isImporting());
    }

    @Test
    public void firstStartStoresTheDefaultCustomizations() {
        SettingsManager sm = SettingsManager.getInstance(app);
        // First start stores 2 events for the contracted notification and 9 for the expanded one.
        assertEquals(2, sm.getCurrentCustomizations(app, Enums.CustomDesignType.NotificationContracted).MaxEventCount);
        assertEquals(9, sm.getCurrentCustomizations(app, Enums.CustomDesignType.NotificationExpanded).MaxEventCount);
    }

    @Test
    public void compressionRoundTripsShortAndRepetitiveText() {
        // 300 NUL chars replaced gives 300 copies of "backup ", 2100 chars. "a" checks the
        // shortest input.
        String repeated = new String(new char[300]).replace("\0", "backup ");
        assertEquals("a", Compression.inflate(Compression.deflate("a")));
        assertEquals(repeated, Compression.inflate(Compression.deflate(repeated)));
    }

    @Test
    public void designSettingsCustomizationsAndRowsAreStored() {
        SettingsManager sm = SettingsManager.getInstance(app);
        DesignSettings settings = sm.getCurrentSettings(app, DesignScope.CardType.Widget);
        settings.NotificationIconPadding = "5,6,7,8";
        sm.setCurrentSettings(app, DesignScope.CardType.Widget, settings);
        DesignCustomizations custom = sm.getCurrentCustomizations(app, Enums.CustomDesignType.Widget);
        custom.MaxEventCount = 7;
        // With the custom color type, the effective background is the stored BackgroundColor.
        custom.BackgroundColorType_2 = Enums.BackgroundColorType.EventTextColorType_Custom;
        custom.BackgroundColor = 0xFF123456;
        sm.setCurrentCustomizations(app, Enums.CustomDesignType.Widget, custom);
        ArrayList<CustomDesignRow> rows = new ArrayList<>();
        rows.add(new CustomDesignRow(app, CustomDesignRow.CustomDesignRowType.ThreeItems));
        rows.add(new CustomDesignRow(app, CustomDesignRow.CustomDesignRowType.OneItem));
        sm.setCustomRows(app, Enums.CustomDesignType.Widget, rows);

        // a new manager with empty caches reads them back from storage
        TestSupport.resetSingletons(SettingsManager.class, ContentCache.class);
        sm = SettingsManager.getInstance(app);
        assertEquals("5,6,7,8", sm.getCurrentSettings(app, DesignScope.CardType.Widget).NotificationIconPadding);
        DesignCustomizations loaded = sm.getCurrentCustomizations(app, Enums.CustomDesignType.Widget);
        assertEquals(7, loaded.MaxEventCount);
        assertEquals(0xFF123456, loaded.getEffectiveBackgroundColor());
        ArrayList<CustomDesignRow> loadedRows = sm.getCustomRows(app, Enums.CustomDesignType.Widget);
        assertEquals(2, loadedRows.size());
        assertEquals(CustomDesignRow.CustomDesignRowType.ThreeItems, loadedRows.get(0).RowType);
        // A ThreeItems row keeps its three custom items through storage.
        assertEquals(3, loadedRows.get(0).CustomItems.length);
    }

    @Test
    public void storedCustomizationsWithoutAColourTypeKeepTheirColour() {
        // Stored JSON with only BackgroundColor and no color type; the int is written as a
        // negative decimal. The color must still come back as the effective one.
        prefs.edit().putString("currentLayoutCustomizations", "{\"BackgroundColor\":" + 0xFF123456 + "}").commit();
        DesignCustomizations loaded = SettingsManager.getInstance(app).getCurrentCustomizations(app, Enums.CustomDesignType.NotificationContracted);
        assertEquals(0xFF123456, loaded.getEffectiveBackgroundColor());
    }
}
