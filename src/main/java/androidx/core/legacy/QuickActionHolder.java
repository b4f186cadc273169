/*
 * Holds the title, body, three action buttons and card root of a quick action card, looked up once
 * when the holder is created so binding can set them directly.
 */
package androidx.core.legacy;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quarinor.calendarnotify.R;

/**
 * Holder for a quick action card
 */
public class QuickActionHolder extends RecyclerView.ViewHolder {

    public Button actionButton, actionButton2, actionButton3;
    public TextView titleView, bodyView;
    public CardView cardView;

    public QuickActionHolder(View v) {
        super(v);

        // The inflated root must be a CardView or this cast throws ClassCastException.
        cardView = (CardView) v;

        titleView = (TextView) v.findViewById(R.id.textViewTitle);
        bodyView = (TextView) v.findViewById(R.id.textViewBody);
        actionButton = (Button) v.findViewById(R.id.buttonAction);
        actionButton2 = (Button) v.findViewById(R.id.buttonAction2);
        actionButton3 = (Button) v.findViewById(R.id.buttonAction3);
    }
}
