/*
 * Presents the premium offer and starts a purchase when the okay button is pressed. An add-to-cart
 * event is logged on creation and a start-checkout event on the click. The activity registers with
 * BillingManager as a listener only between onStart and onStop. Of the listener callbacks, only
 * if__3 acts: it closes the screen.
 */
package com.quarinor.calendarnotify.activities;

import android.os.Bundle;
import android.widget.Button;

import androidx.core.legacy.BillingManager;
import androidx.core.legacy.EncryptedStrings;
import androidx.core.legacy.ks;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.calendarnotify.R;
import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.StartCheckoutEvent;

public class PremiumAboutActivity extends BaseCompatActivity implements ks {
    @BindView(R.id.buttonOkay)
    Button buttonOkay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_about);
        setTitle("");

        ButterKnife.bind(this);

        // Logged on every onCreate, which includes each recreation of the activity.
        Answers.getInstance().logAddToCart(new AddToCartEvent());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with removeListener in onStop, so the registration lasts only while the activity
        // is started.
        BillingManager.getInstance().addListener(this, this);
    }

    @Override
    public void onStop() {
        super.onStop();

        BillingManager.getInstance().removeListener(this);
    }

    @Override
    public void onAttachedToWindow() {
    }

    @OnClick(R.id.buttonOkay)
    public void onButtonOkay() {
        Answers.getInstance().logStartCheckout(new StartCheckoutEvent());

        // The product id is obtained from EncryptedStrings.CoreComponent.decrypt each time the
        // button is clicked; it is not kept in a field.
        BillingManager.getInstance().purchase(this, EncryptedStrings.CoreComponent.decrypt(this));
    }

    @Override
    public void if__3() {
        finish();
    }

    @Override
    public void IF() {
    }

    @Override
    public void If() {
    }

    @Override
    public void if__4(String skuId) {
    }
}
