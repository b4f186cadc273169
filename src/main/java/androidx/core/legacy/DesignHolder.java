/*
 * Caches the views of a design card once per inflated card, so binding code reads fields instead
 * of repeating findViewById. The root view is cast to CardView, so any layout given to this holder
 * must have a CardView root. ActiveDesignHolder adds the active layout's extra views on top of
 * these.
 */
package androidx.core.legacy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quarinor.calendarnotify.R;

/**
 * Card to switch different designs
 */
public class DesignHolder extends RecyclerView.ViewHolder {

    public Button applyButton, customizeButton, customizeButton2, settingsButton;
    public TextView titleView, typeView;
    public ViewGroup previewLayout, premiumLayout;
    public CardView cardView;

    public DesignHolder(View v) {
        super(v);

        cardView = (CardView) v;

        titleView = (TextView) v.findViewById(R.id.textViewTitle);
        typeView = (TextView) v.findViewById(R.id.textViewType);
        applyButton = (Button) v.findViewById(R.id.buttonApplyDesign);
        customizeButton = (Button) v.findViewById(R.id.buttonCustomize);
        customizeButton2 = (Button) v.findViewById(R.id.buttonCustomize2);
        settingsButton = (Button) v.findViewById(R.id.buttonSettings);
        previewLayout = (ViewGroup) v.findViewById(R.id.layoutPreview);
        // findViewById returns null for an id absent from the layout, so these fields can be null.
        premiumLayout = (ViewGroup) v.findViewById(R.id.premiumDesign);
    }
}
