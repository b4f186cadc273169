/*
 * Offers three tip amounts. Each button is labelled with the price BillingManager reports for its
 * product and starts that product's purchase on click. Billing callbacks are received only between
 * onResume and onPause. When if__4 reports a product id, the screen refreshes and shows a thanks
 * dialog keyed by that id. A button missing from the layout is skipped.
 */
package com.quarinor.calendarnotify.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.legacy.BillingManager;
import androidx.core.legacy.EncryptedStrings;
import androidx.core.legacy.SettingsHolder;
import androidx.core.legacy.SurveyDialogManager;
import androidx.core.legacy.ks;

import com.quarinor.calendarnotify.R;

/**
 * Tip screen with three tip buttons, each tied to its own hidden product id, and purchase callbacks
 * arriving through ks.
 */
public class TipActivity extends BaseCompatActivity implements View.OnClickListener, ks {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);

        Button buttonTip1 = (Button)findViewById(R.id.buttonTip1);

        if(buttonTip1 != null) {
            buttonTip1.setOnClickListener(this);
            // The price text from billing fills the placeholder in button_send_tip.
            buttonTip1.setText(String.format(getString(R.string.button_send_tip), BillingManager.getInstance().getPriceText(this, EncryptedStrings.CoreConfig.decrypt(this))));
        }

        Button buttonTip2 = (Button)findViewById(R.id.buttonTip2);

        if(buttonTip2 != null) {
            buttonTip2.setOnClickListener(this);
            buttonTip2.setText(String.format(getString(R.string.button_send_tip), BillingManager.getInstance().getPriceText(this, EncryptedStrings.FileType.decrypt(this))));
        }

        Button buttonTip3 = (Button)findViewById(R.id.buttonTip3);

        if(buttonTip3 != null) {
            buttonTip3.setOnClickListener(this);
            buttonTip3.setText(String.format(getString(R.string.button_send_tip), BillingManager.getInstance().getPriceText(this, EncryptedStrings.MenuSystem.decrypt(this))));
        }

        refreshState();
    }

    @Override
    public void onPause() {
        super.onPause();

        BillingManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with removeListener in onPause, so the listener is registered only while the
        // screen is resumed.
        BillingManager.getInstance().addListener(this, this);
    }

    @Override
    public void onClick(View source) {
        int id = source.getId();

        if(id == R.id.buttonTip1) {
            // Each id decrypted here is the same one used for that button's price label in
            // onCreate.
            BillingManager.getInstance().purchase(this, EncryptedStrings.CoreConfig.decrypt(this));
        }
        else if(id == R.id.buttonTip2) {
            BillingManager.getInstance().purchase(this, EncryptedStrings.FileType.decrypt(this));
        }
        else if(id == R.id.buttonTip3) {
            BillingManager.getInstance().purchase(this, EncryptedStrings.MenuSystem.decrypt(this));
        }
    }

    private void refreshState() {
        SettingsHolder.getInstance(this).getStore();
    }

    @Override
    public void if__4(String skuId) {
        refreshState();

        /*
         * Und anzeigen
         */
        SurveyDialogManager.getInstance().showSurveyDialog("c" + skuId, this,
                BillingManager.getInstance().createThanksDialog(this, skuId));
    }

    @Override
    public void if__3() {
    }

    @Override
    public void IF() {
    }

    @Override
    public void If() {
    }
}
