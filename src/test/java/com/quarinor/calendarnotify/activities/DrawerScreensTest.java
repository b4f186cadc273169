package com.quarinor.calendarnotify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.legacy.BillingManager;
import androidx.core.legacy.SettingsHolder;
import androidx.core.legacy.SettingsManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The screens the drawer opens: about, help and feedback, support details and premium.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    private Application app;

    @Before
    public void setUp() {
        // Freshchat keeps its user and last shown screen between tests unless it is reset.
        TestSupport.resetSingletons(BillingManager.class, SettingsManager.class, SettingsHolder.class, Freshchat.class,
                LocalBroadcastManager.class);
        this.app = RuntimeEnvironment.getApplication();
    }

    private String nextStarted() {
        return shadowOf(this.app).getNextStartedActivity().getComponent().getClassName();
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The click binder re-enables clicks on the next main-loop turn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aboutShowsVersionAndLogId() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        // This text follows the build's version and must change with it.
        assertEquals("Version 2.19.306", ((TextView) activity.findViewById(R.id.textViewVersion)).getText().toString());
        String logId = ((TextView) activity.findViewById(R.id.textViewLogId)).getText().toString();
        assertFalse(logId.isEmpty());
        // The log id is created on first use and then kept, so the screen and getOrCreateLogId
        // agree.
        assertEquals(SettingsManager.getInstance(this.app).getOrCreateLogId(), logId);
    }

    @Test
    public void helpOpensFaqsChatOrDetailsForm() {
        HelpAndFeedbackActivity activity = Robolectric.setupActivity(HelpAndFeedbackActivity.class);
        Freshchat chat = Freshchat.getInstance(this.app);

        click(activity, R.id.buttonBrowseArticles);
        assertEquals(Freshchat.SCREEN_FAQS, chat.getLastShownScreen());

        // No e-mail known yet: the support-details form instead of the chat.
        click(activity, R.id.buttonChat);
        assertEquals(SupportDetailsActivity.class.getName(), nextStarted());
        // Still FAQS from the first click, which shows the chat was not opened.
        assertEquals(Freshchat.SCREEN_FAQS, chat.getLastShownScreen());

        chat.getUser().setEmail("jane@example.com");
        click(activity, R.id.buttonChat);
        assertEquals(Freshchat.SCREEN_CONVERSATIONS, chat.getLastShownScreen());
    }

    @Test
    public void supportDetailsChecksNameAndEmail() {
        SupportDetailsActivity activity = Robolectric.setupActivity(SupportDetailsActivity.class);
        EditText name = activity.findViewById(R.id.editName);
        EditText email = activity.findViewById(R.id.editEmailAddress);

        click(activity, R.id.buttonContinue);
        assertEquals(activity.getString(R.string.support_details_missing_name), name.getError().toString());
        assertEquals(activity.getString(R.string.support_details_missing_email), email.getError().toString());

        name.setText("Jane");
        // "jane@example" has no dot after the @ and is refused. The screen stays open and no chat
        // is shown.
        email.setText("jane@example");
        click(activity, R.id.buttonContinue);
        assertEquals(activity.getString(R.string.support_details_invalid_email), email.getError().toString());
        assertFalse(activity.isFinishing());
        assertNull(Freshchat.getInstance(this.app).getLastShownScreen());

        email.setText("jane@example.com");
        click(activity, R.id.buttonContinue);
        FreshchatUser user = Freshchat.getInstance(this.app).getUser();
        assertEquals("Jane", user.getFirstName());
        assertEquals("jane@example.com", user.getEmail());
        assertEquals(Freshchat.SCREEN_CONVERSATIONS, Freshchat.getInstance(this.app).getLastShownScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void premiumPurchaseStaysUnpaid() {
        PremiumAboutActivity activity = Robolectric.setupActivity(PremiumAboutActivity.class);
        click(activity, R.id.buttonOkay);
        boolean started = false;
        // The purchase start is only visible through log messages under the "BillingManager" tag
        // that begin with "purchase".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingManager")) {
            started |= item.msg.startsWith("purchase");
        }
        assertTrue("the OK button starts a purchase", started);
        // The billing stand-in never completes a purchase: no unlock, and the screen stays open.
        assertFalse(BillingManager.getInstance().isUnlocked());
        assertFalse(activity.isFinishing());

        // A completed purchase (reported by billing to its listener) closes the screen.
        activity.if__3();
        assertTrue(activity.isFinishing());
    }
}
