package com.quarinor.calendarnotify.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.legacy.kj;
import androidx.core.legacy.kp;
import androidx.core.legacy.ks;
import androidx.core.legacy.lw;
import androidx.core.legacy.mt;

import com.quarinor.calendarnotify.R;

/**
 * Tip screen with three tip buttons, each tied to its own kj product, and purchase callbacks
 * arriving through ks.
 */
public class TipActivity extends BaseCompatActivity implements View.OnClickListener, ks {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);

        Button buttonTip1 = (Button)findViewById(R.id.buttonTip1);

        // Each button is optional in the layout; a missing one is skipped and not wired.
        if(buttonTip1 != null) {
            buttonTip1.setOnClickListener(this);
            // The price text from kp fills the placeholder in button_send_tip.
            buttonTip1.setText(String.format(getString(R.string.button_send_tip), kp.if__3().IF(this, kj.CoreConfig.if__3(this))));
        }

        Button buttonTip2 = (Button)findViewById(R.id.buttonTip2);

        if(buttonTip2 != null) {
            buttonTip2.setOnClickListener(this);
            buttonTip2.setText(String.format(getString(R.string.button_send_tip), kp.if__3().IF(this, kj.FileType.if__3(this))));
        }

        Button buttonTip3 = (Button)findViewById(R.id.buttonTip3);

        if(buttonTip3 != null) {
            buttonTip3.setOnClickListener(this);
            buttonTip3.setText(String.format(getString(R.string.button_send_tip), kp.if__3().IF(this, kj.MenuSystem.if__3(this))));
        }

        refreshState();
    }

    @Override
    public void onPause() {
        super.onPause();

        kp.if__3().if__11(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume and removed in onPause, so callbacks only arrive while the screen
        // is in front.
        kp.if__3().if__10(this, this);
    }

    @Override
    public void onClick(View source) {
        int id = source.getId();

        if(id == R.id.buttonTip1) {
            kp.if__3().if__14(this, kj.CoreConfig.if__3(this));
        }
        else if(id == R.id.buttonTip2) {
            kp.if__3().if__14(this, kj.FileType.if__3(this));
        }
        else if(id == R.id.buttonTip3) {
            kp.if__3().if__14(this, kj.MenuSystem.if__3(this));
        }
    }

    private void refreshState() {
        mt.if__3(this).if__4();
    }

    @Override
    public void if__4(String skuId) {
        // State is refreshed before the message, and the message key is "c" followed by the skuId.
        refreshState();

        /*
         * Und anzeigen
         */
        lw.if__3().if__4("c" + skuId, this,
                kp.if__3().if__8(this, skuId));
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
