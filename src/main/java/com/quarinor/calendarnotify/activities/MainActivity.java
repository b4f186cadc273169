/*
 * Runs the app's main screen: a navigation drawer whose items swap in a home fragment or open
 * other screens, the Freshchat support setup with an unread-message count, and a one-time intro
 * tour. onCreate invokes a setup method found by a decrypted name. That setup builds the layout,
 * initialises Freshchat and reports purchase state, and it finishes in favour of
 * NoCalendarAccessActivity if calendar permission is missing. onStart registers two local
 * broadcast receivers once, and onDestroy unregisters them. The message-count receiver and
 * onResume both call refreshUnreadCount, whose unreadCountPending flag lets only one unread-count
 * request run at a time.
 */
package com.quarinor.calendarnotify.activities;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.Toolbar;
import androidx.core.legacy.AppInfo;
import androidx.core.legacy.AppUtils;
import androidx.core.legacy.BillingManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.legacy.CalendarPermissionHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.legacy.EncryptedPreferences;
import androidx.core.legacy.EncryptedStrings;
import androidx.core.legacy.EventTimeFormatter;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.legacy.HomeFragment;
import com.google.firebase.iid.InstanceIdResult;
import androidx.core.legacy.IntroOptions;
import androidx.core.legacy.IntroSequence;
import androidx.core.legacy.IntroTarget;
import androidx.core.legacy.Toaster;
import androidx.core.legacy.MethodUnwrapper;
import androidx.core.legacy.RateTracker;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.SettingsHolder;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.StoreHolder;
import androidx.core.legacy.SurveyDialogManager;
import com.google.android.gms.tasks.Task;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.holders.NavigationHeaderViewHolder;
import com.quarinor.calendarnotify.services.UpdateService;
import com.crashlytics.android.Crashlytics;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatCallbackStatus;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatNotificationConfig;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onStart and nulled in onDestroy. A non-null value means both receivers are already
     * registered.
     */
    BroadcastReceiver restoreIdReceiver;
    BroadcastReceiver messageCountReceiver;
    /**
     * True while a Freshchat unread-count request is outstanding. updateSupportMenuItem resets it
     * when the callback arrives.
     */
    boolean unreadCountPending;

    private void updateTitle() {
        setTitle(AppInfo.getInstance().getAppTitle(this));
    }

    private void refreshUnreadCount() {
        // Skips the request when one is already running or there is no network, so repeated
        // broadcasts and resumes don't stack up duplicate requests.
        if (!unreadCountPending && AppUtils.isNetworkConnected(getApplicationContext())) {
            unreadCountPending = true;
            NavigationView navigationView = findViewById(R.id.nav_view);
            MenuItem item = navigationView.getMenu().findItem(R.id.nav_support);
            if (item != null) {
                // The callback updates the support item's title and resets unreadCountPending.
                Freshchat.getInstance(getApplicationContext()).getUnreadCountAsync((status, count) -> updateSupportMenuItem(item, status, count));
            }
        }
    }

    /**
     * Collects purchase and tip state into a map and mirrors each value as a Crashlytics key under
     * the same name. It then sends the map to Freshchat as user properties.
     */
    private void reportUserState() {

        Map<String, String> map = new HashMap<>();
        EncryptedPreferences preferences = SettingsHolder.getInstance(this).getStore();

        Boolean thanked;
        Boolean unlocked = false;

        // If isUnlocked throws NullPointerException, unlocked stays false and the extra "Thanks*"
        // key records that the check failed.
        try {
            unlocked = BillingManager.getInstance().isUnlocked();
        }
        catch (NullPointerException exception) {
            Crashlytics.setBool("Thanks*", true);
            map.put("Thanks*", "true");
        }

        Crashlytics.setBool("Thanks", unlocked);
        map.put("Thanks", unlocked.toString());


        // The preference key for the thanked flag is a decrypted string. A missing entry reads as
        // false.
        thanked = preferences.getBoolean(EncryptedStrings.main.decrypt(this), false);
        Crashlytics.setBool("Thanked", thanked);
        map.put("Thanked", thanked.toString());


        // The product id serves as a preference key whose value is a formatted date. If the key is
        // absent, CheckedNow is reported as "Inactive". If it is present but empty, no date keys
        // are reported at all.
        String tippedProductId = BillingManager.getInstance().getProductId(this);
        if (preferences.contains(tippedProductId)) {
            String lastTipped = preferences.getString(tippedProductId, "");
            if (!lastTipped.isEmpty()) {

                Date nowDate = new Date();
                String nowString = EventTimeFormatter.formatDateWithPattern(this, nowDate);
                Crashlytics.setString("CheckedNow", nowString);
                map.put("CheckedNow", nowString);

                Date lastTippedDate = EventTimeFormatter.parseDateWithPattern(this, lastTipped);
                // A stored date that fails to parse falls back to now, which gives a difference of
                // 0 days.
                if (lastTippedDate == null) {
                    lastTippedDate = nowDate;
                }

                long diffInMs = nowDate.getTime() - lastTippedDate.getTime();
                // Integer division truncates toward zero. For example, 36 hours (129,600,000 ms)
                // divided by 86,400,000 gives 1 day.
                Long dateDiff = diffInMs / DateUtils.DAY_IN_MILLIS;

                Crashlytics.setLong("CheckedDiff", dateDiff);
                Crashlytics.setString("CheckedLast", lastTipped);

                map.put("CheckedDiff", dateDiff.toString());
                map.put("CheckedLast", lastTipped);
            }
        }
        else {
            Crashlytics.setString("CheckedNow", "Inactive");
            map.put("CheckedNow", "Inactive");
        }

        // setUserProperties may throw MethodNotAllowedException. The exception is only printed, so
        // the Crashlytics keys set above still stand.
        try {
            Freshchat.getInstance(getApplicationContext()).setUserProperties(map);
        }
        catch (MethodNotAllowedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the toolbar's navigation button by searching for views with its content description.
     * If the toolbar has no description, a temporary "navigationIcon" description is set for the
     * search and removed afterwards. Returns null when no view matches, for example when the
     * toolbar shows no navigation icon.
     */
    public static View findNavigationIconView(Toolbar toolbar) {
        boolean hasContentDescription = !TextUtils.isEmpty(toolbar.getNavigationContentDescription());
        String description;
        if (hasContentDescription) {
            description = toolbar.getNavigationContentDescription().toString();
        } else {
            description = "navigationIcon";
        }
        toolbar.setNavigationContentDescription(description);
        ArrayList<View> contentViews = new ArrayList<>();
        toolbar.findViewsWithText(contentViews, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View navigationIcon = null;
        // If several views share the description, the first one found is used.
        if (contentViews.size() > 0) {
            navigationIcon = contentViews.get(0);
        }
        if(!hasContentDescription) {
            toolbar.setNavigationContentDescription(null);
        }
        return navigationIcon;
    }


    /**
     * Pressing OK shows the same non-cancelable dialog again, so it reappears after every tap
     * while the activity is not finishing.
     */
    private void onSdCardDialogOk(DialogInterface dialog, int which) {
        showSdCardMissingDialog();
    }

    /**
     * Called back from getUnreadCountAsync; status is not consulted. With a positive count, the
     * menu title shows the count, a long toast shows a message in the plural form chosen for that
     * count, and a visible HomeFragment tagged "ACTIVE_PAGE" receives the count. A count of 0
     * restores the plain help title.
     */
    private void updateSupportMenuItem(MenuItem item, FreshchatCallbackStatus status, int unreadCount) {
        Resources resources = getResources();
        if (unreadCount > 0) {
            // An IllegalStateException anywhere in this block stops the remaining steps and is
            // swallowed. unreadCountPending is still reset below.
            try {
                String message = resources.getQuantityString(R.plurals.settings_support_unread, unreadCount, unreadCount);
                item.setTitle(String.format(resources.getString(R.string.settings_command_support_unread), unreadCount));
                Toaster.getInstance().showToast(this, message, Toast.LENGTH_LONG);

                Fragment fragment = getSupportFragmentManager().findFragmentByTag("ACTIVE_PAGE");
                if (fragment != null && fragment.isVisible() && fragment instanceof HomeFragment) {
                    HomeFragment home = (HomeFragment) fragment;
                    home.setUnreadCount(unreadCount);
                }

            } catch (IllegalStateException ignored) {
            }
        } else {
            item.setTitle(resources.getString(R.string.settings_command_help_support));
        }
        // Reset on every path so the next refreshUnreadCount can start a new request.
        unreadCountPending = false;
    }

    /**
     * Does nothing once the activity is finishing. Otherwise the non-cancelable builder is handed
     * to SurveyDialogManager under the tag "tfp" instead of being shown directly here.
     */
    void showSdCardMissingDialog() {

        if ( isFinishing() ) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Insert SD Card");
        builder.setMessage("Please insert SD Card to continue");
        builder.setPositiveButton(getString(R.string.value_okay), (dialog,which) -> onSdCardDialogOk(dialog, which));
        builder.setCancelable(false);
        SurveyDialogManager.getInstance().showSurveyDialog("tfp", this, builder);
    }

    @Keep
    void Iap() {

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState aligns the toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);

        NavigationHeaderViewHolder headerViewHolder = new NavigationHeaderViewHolder(headerView);

        updateTitle();
        updateMenuVisibility();
        // HomeFragment is shown with nav_designs checked before the Freshchat setup, so the screen
        // has content from the start.
        showFragment(HomeFragment.class, R.id.nav_designs);

        RateTracker.init(this);

        // Chat notifications use the chat icon, sound and maximum priority, and they name
        // MainActivity as the activity to open when the chat finishes.
        FreshchatNotificationConfig notificationConfig = new FreshchatNotificationConfig()
            .setNotificationSoundEnabled(true)
            .setSmallIcon(R.drawable.ic_chat_message)
            .setLargeIcon(R.drawable.ic_chat_message)
            .launchActivityOnFinish(MainActivity.class.getName())
            .setPriority(Notification.PRIORITY_MAX);
        Freshchat.getInstance(getApplicationContext()).setNotificationConfig(notificationConfig);

        // Freshchat is initialised with two decrypted strings as its app id and key. This init
        // runs before reportUserState sends user properties.
        FreshchatConfig config = new FreshchatConfig(
            EncryptedStrings.componentSystem.decrypt(this),
            EncryptedStrings.Main.decrypt(this));
        config.setGallerySelectionEnabled(true);
        config.setCameraCaptureEnabled(false);
        Freshchat.getInstance(getApplicationContext()).init(config);

        reportUserState();

        // Failures of the unlock check and of the store comparison are only logged to Crashlytics,
        // each with its own marker, and unlocked defaults to false. "PCB 3!" is logged when the
        // unlock state differs from the Google Play Store check.
        boolean unlocked = false;
        try {
            unlocked = BillingManager.getInstance().isUnlocked();
        }
        catch (Exception ex) {
            Crashlytics.log("PCB 1!");
        }

        try {
            //noinspection ConstantConditions
            if (!(unlocked == StoreHolder.isGooglePlayStore(this)) ) {
                Crashlytics.log("PCB 3!");
            }
        }
        catch (Exception ex) {
            Crashlytics.log("PCB 2!");
        }

        // Without calendar permission this activity finishes and opens NoCalendarAccessActivity.
        // On a grant, that screen starts MainActivity again or the intro.
        boolean hasCalendarPermissions = CalendarPermissionHelper.getInstance().hasCalendarPermissions(this);
        if (!hasCalendarPermissions) {
            finish();

            Intent intent = new Intent(this, NoCalendarAccessActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs a two-step tour, first the navigation icon and then the notification design card, only
     * once. The "SeenMainActivityIntro" flag is written right after start, so a tour cut short is
     * not shown again. It returns early when there is no window or the design card is not in the
     * layout; the flag then stays unset and a later call can try again.
     */
    void showMainIntroTutorial() {

        Window window = getWindow();
        if (window == null) {
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean seenMainIntro = preferences.getBoolean("SeenMainActivityIntro", false);
        if (seenMainIntro) {
            return;
        }

        IntroOptions introOptions = new IntroOptions();
        introOptions.setDuration(500L);
        introOptions.setAnimated(true);
        // Color.parseColor reads eight hex digits as alpha followed by RGB, so the overlay is
        // partly transparent.
        introOptions.setOverlayColor(Color.parseColor("#AA0D47A1"));

        IntroSequence introSequence = new IntroSequence(this);
        introSequence.setOptions(introOptions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        View toolbarNavigationView = findNavigationIconView(toolbar);
        View cardView = findViewById(R.id.card_notification_design);
        if (cardView == null) {
            return;
        }

        IntroTarget menuTarget = new IntroTarget.Builder(this)
            .forView(toolbarNavigationView)
            .cancelable(true)
            .setDescription(getString(R.string.intro_main_navigation_menu))
            .setRadius(0)
            .setFocusable()
            .setTextColor(Color.parseColor("#DD0D47A1"))
            .build();
        introSequence.addTarget(menuTarget);

        IntroTarget designTarget = new IntroTarget.Builder(this)
            .forView(cardView)
            .cancelable(true)
            .setDescription(getString(R.string.intro_main_navigation_card_design))
            .setOutlined()
            .setRadius(30)
            .setFocusable()
            .setTextColor(Color.parseColor("#DD0D47A1"))
            .build();
        introSequence.addTarget(designTarget);

        introSequence.start();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SeenMainActivityIntro", true);
        editor.apply();
    }

    /**
     * Shows one of the two purchase items: "upgrade to premium" when locked and "send tip" when
     * unlocked. A NullPointerException from the unlock check leaves unlocked false and also shows
     * the SD card dialog.
     */
    void updateMenuVisibility() {
        boolean unlocked = false;
        try {
            unlocked = BillingManager.getInstance().isUnlocked();
        }
        catch (NullPointerException exception) {
            showSdCardMissingDialog();
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_upgrade_to_premium).setVisible(!unlocked);
        menu.findItem(R.id.nav_sendtip).setVisible(unlocked);
    }

    /**
     * Maps a drawer item id to its action. nav_designs swaps in HomeFragment, nav_rate and
     * nav_support delegate to helpers, nav_share opens a chooser with plain-text share content,
     * and the other handled ids start their activity. An id not listed does nothing.
     */
    public void navigateToItem(@SuppressWarnings("SameParameterValue") int itemId) {

        if (itemId == R.id.nav_designs) {
            showFragment(HomeFragment.class, itemId);
        }
        else if (itemId == R.id.nav_backup) {
            Intent intent = new Intent(getApplicationContext(), SettingsBackupActivity.class);
            startActivity(intent);
        }
        else if (itemId == R.id.nav_settings) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
        }
        else if (itemId == R.id.nav_upgrade_to_premium) {
            Intent intent = new Intent(getApplicationContext(), PremiumAboutActivity.class);
            startActivity(intent);
        }
        else if (itemId == R.id.nav_sendtip) {
            Intent intent = new Intent(getApplicationContext(), TipActivity.class);
            startActivity(intent);
        }
        else if (itemId == R.id.nav_rate) {
            RateTracker.openRatePage(this);
        }
        else if (itemId == R.id.nav_support) {
            AppUtils.openHelpActivity(getApplicationContext(), this);
        }
        else if (itemId == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + "\n\n" + "https://share.example/app");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_title)));
        }
        else if (itemId == R.id.nav_about) {

            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        navigateToItem(item.getItemId());
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Creates the fragment through its no-argument constructor and replaces the content frame with
     * it under the "ACTIVE_PAGE" tag, which updateSupportMenuItem looks up. It then checks
     * resourceId's menu item. If creation fails, the method returns without changing the page or
     * the checked item.
     */
    void showFragment(Class fragmentClass,int resourceId) {

        Fragment fragment = null;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fragment == null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment,"ACTIVE_PAGE");
        // commit is asynchronous, so a findFragmentByTag call made right after may not yet see the
        // new fragment.
        transaction.commit();
        NavigationView navigationView = findViewById(R.id.nav_view);
        MenuItem item = navigationView.getMenu().findItem(resourceId);
        if (item != null) {
            item.setChecked(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Every result is forwarded to each attached fragment regardless of requestCode, so each
        // fragment has to ignore codes it did not issue.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs the tour 2000 ms after the window attaches. If the design card is still missing by
        // then, the tour returns without marking itself seen.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMainIntroTutorial();
            }
        },2000);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a second back leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Any failure to find or invoke the setup method finishes the activity instead of leaving
        // an unbuilt screen.
        try {
            // Looks up the layout setup method by its stored name and invokes it.
            Class cls = this.getClass();
            //noinspection ConstantConditions
            Method method = cls.getDeclaredMethod(EncryptedStrings.componentManager.decrypt(this));
            //noinspection ConstantConditions
            MethodUnwrapper.unwrapMethod(method).invoke(this);
        } catch (Exception ex) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered and nulled, so a later onStart would register new ones.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(restoreIdReceiver);
        restoreIdReceiver = null;

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(messageCountReceiver);
        messageCountReceiver = null;

        // UpdateService is stopped and the shared LayoutMetrics reference is cleared as this
        // activity is destroyed.
        UpdateService.stop();
        LayoutMetrics.INSTANCE.reference = null;

        super.onDestroy();
        // System.gc is only a request; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up messages that arrived while the screen was hidden.
        refreshUnreadCount();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateTitle();

        // Passing the activity scopes the listener to it, so the listener is removed when the
        // activity stops. On success the push token goes to Freshchat; a failed task or a null
        // result is ignored.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(
                this, new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        InstanceIdResult result = task.getResult();
                        if (result == null) {
                            return;
                        }
                        String token = result.getToken();
                        Freshchat.getInstance(MainActivity.this).setPushRegistrationToken(token);
                    }
                });

        // Registered once; onDestroy unregisters them.
        if (restoreIdReceiver != null) {
            return;
        }
        // Saves the Freshchat user's restore id through SettingsManager each time Freshchat
        // broadcasts that a new one was generated.
        restoreIdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Freshchat freshChat = Freshchat.getInstance(MainActivity.this.getApplicationContext());
                String restoreId = freshChat.getUser().getRestoreId();
                SettingsManager.getInstance(context).setFreshchatRestoreId(restoreId);
            }
        };

        // Re-runs refreshUnreadCount whenever Freshchat broadcasts a message-count change. The
        // pending flag absorbs bursts of broadcasts.
        messageCountReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context,Intent intent) {
                refreshUnreadCount();
            }
        };

        // Local broadcasts reach only receivers in this process. The action strings must match the
        // ones the Freshchat SDK sends.
        IntentFilter restoreFilter = new IntentFilter("com.freshchat.consumer.sdk.UserRestoreIdGenerated");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(restoreIdReceiver, restoreFilter);

        IntentFilter myFilter = new IntentFilter("com.freshchat.consumer.sdk.MessageCountChanged");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(messageCountReceiver, myFilter);
    }
}
