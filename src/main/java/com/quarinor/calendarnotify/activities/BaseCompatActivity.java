/*
 * Serves as the common base for the app's compat activities. onCreate records whether the purchase
 * was unlocked. onResume recreates the activity if it has become unlocked since then, and
 * otherwise runs the configured success-dialog handler. Billing results, the back key and the home
 * button are routed through this class first.
 */
package com.quarinor.calendarnotify.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.legacy.ActivityTracker;
import androidx.core.legacy.BillingManager;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.LayoutMetrics.ScreenState;

import com.quarinor.calendarnotify.dialog.PSuccessDialog;

public abstract class BaseCompatActivity extends AppCompatActivity {
    /**
     * Holds the unlock state seen in onCreate and is compared against the current state on every
     * resume.
     */
    protected boolean premiumOnCreate;

    private void onReady() {
        PSuccessDialog d = new PSuccessDialog();
        d.invokeConfiguredHandler(this);
    }

    /**
     * Subclasses override this to consume back navigation by returning true. The default returns
     * false, so normal back behaviour applies.
     */
    protected boolean handleBack() {
        return false;
    };
    
    public boolean recreateIfPremiumChanged() {
        // Only a change from locked to unlocked triggers a recreate; a change from unlocked to
        // locked does not.
        if (BillingManager.getInstance().isUnlocked() && !premiumOnCreate) {
            this.recreate();
            return true;
        }
        return false;
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Pass on the activity result to the helper for handling
        if (!BillingManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
            // The billing manager gets the result first; the superclass sees it only when billing
            // did not handle it.
            super.onActivityResult(requestCode, resultCode, data);
        } 
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.premiumOnCreate = BillingManager.getInstance().isUnlocked();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The result is ignored here, so the key still goes to super and the default back
            // action also runs.
            handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (handleBack())
                return true;
            // If nothing else handles the home item, it acts as a back press.
            if (!super.onOptionsItemSelected(item))
                super.onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        LayoutMetrics.INSTANCE.screenState = ScreenState.Unlocked;
        
        ActivityTracker.getInstance().track(this);

        // A recreated activity resumes again, so onReady is skipped on this pass and runs on the
        // next resume.
        if (!recreateIfPremiumChanged()) {
            onReady();
        }
    }
}
