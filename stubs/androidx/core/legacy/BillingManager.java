package androidx.core.legacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Play in-app billing client (an outside service; also seen as kp,
 * PremiumChecker and PremiumManager). There is no store here: it answers unpaid, a started
 * purchase never completes and no price is known. Only a test's own call to
 * setUnlockedForTesting may set it paid.
 */
public class BillingManager {
    private static final String TAG = "BillingManager";
    private static BillingManager instance;

    private final List<ks> listeners = new ArrayList<>();
    private boolean unlocked = false;
    private Context context;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Whether premium was bought. Always false unless a test set it.
     */
    public boolean isUnlocked() {
        return this.unlocked;
    }

    /**
     * For tests only: sets the premium state a verified purchase would have set.
     */
    public void setUnlockedForTesting(boolean value) {
        this.unlocked = value;
    }

    public void connect(Context context) {
        this.context = context.getApplicationContext();
        Log.i(TAG, "no billing service; premium stays locked");
    }

    public void dispose() {
        this.listeners.clear();
        this.context = null;
    }

    /**
     * Gives billing the first look at activity results; no purchase flow ever starts one here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Key of the store entry holding the date of the last tip; nothing here ever writes it.
     */
    public String getProductId(Context context) {
        return "lastTippedProduct";
    }

    /**
     * Price text of a product; no store is reachable, so it is empty.
     */
    public String getPriceText(Context context, String sku) {
        return "";
    }

    /**
     * Thank-you dialog for a bought product; no product is ever bought here, so there is none.
     */
    public AlertDialog.Builder createThanksDialog(Context context, String sku) {
        return null;
    }

    /**
     * Marks the "premium unlocked" notice as seen, in the store PSuccessDialog reads it from.
     */
    public void markUnlockNoticeSeen(Context context) {
        SettingsHolder.getInstance(context).getStore().edit()
                .putBoolean(EncryptedStrings.coreConfig.decrypt(context), true).apply();
    }

    public void addListener(Activity activity, ks listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(ks listener) {
        this.listeners.remove(listener);
    }

    /**
     * Starts a purchase. Without a store it never completes, so no listener hears of one.
     */
    public void purchase(Activity activity, String sku) {
        Log.i(TAG, "purchase not available: " + sku);
    }
}
