/*
 * A card model for a RecyclerView list, holding a title, a subtitle and up to three optional
 * actions, each made of button text and a listener, that are set through chained with* calls.
 * bindViewHolder copies this state into a QuickActionHolder, shows only the buttons that have text
 * or a listener, and makes the model itself the click handler for the whole card. A tap on the
 * card reaches the primary listener only when it is the sole listener set. getViewType returns one
 * constant hash for every base card, and subclasses override it to get separate view types.
 */
package androidx.core.legacy;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardBaseModel implements View.OnClickListener {
    public String title;
    public String subtitle;
    public String primaryActionText;
    public String secondaryText;
    public String tertiaryText;
    View.OnClickListener primaryListener;
    View.OnClickListener secondaryListener;
    View.OnClickListener tertiaryListener;
    /**
     * Zero means the card view's id is left as the layout set it; any other value is applied on
     * each bind.
     */
    public int viewId;

    public CardBaseModel(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * bindViewHolder attaches this listener to the whole card, and subclasses may override it to
     * supply a different handler.
     */
    public View.OnClickListener getClickListener() {
        return this;
    }

    public CardBaseModel withSecondaryListener(View.OnClickListener onClickListener) {
        secondaryListener = onClickListener;
        return this;
    }

    public CardBaseModel withSecondaryAction(String text, View.OnClickListener onClickListener) {
        secondaryText = text;
        secondaryListener = onClickListener;
        return this;
    }

    public CardBaseModel withTertiaryListener(View.OnClickListener onClickListener) {
        tertiaryListener = onClickListener;
        return this;
    }

    /**
     * The hash of a fixed tag is the same for every instance, so the RecyclerView recycles all
     * base cards through one pool of holders.
     */
    public int getViewType() {
        String tag = "CardBaseModel";
        return tag.hashCode();
    }

    public CardBaseModel withPrimaryListener(View.OnClickListener onClickListener) {
        primaryListener = onClickListener;
        return this;
    }

    public CardBaseModel withPrimaryAction(String text, View.OnClickListener onClickListener) {
        primaryActionText = text;
        primaryListener = onClickListener;
        return this;
    }

    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Context context) {
        // The holder must be a QuickActionHolder, or the cast throws ClassCastException.
        QuickActionHolder holder = (QuickActionHolder)viewHolder;

        holder.titleView.setText(title);
        holder.bodyView.setText(subtitle);

        if (viewId != 0) {
            holder.cardView.setId(viewId);
        }

        // A button shows when either its text or its listener is set. With only a listener,
        // setText is skipped, so a recycled holder keeps whatever text it already showed.
        if ((primaryActionText == null) && (primaryListener == null)) {
            holder.actionButton.setVisibility(View.GONE);
        } else {
            holder.actionButton.setVisibility(View.VISIBLE);
            if (primaryActionText != null) {
                holder.actionButton.setText(primaryActionText);
            }
            if (primaryListener != null) {
                holder.actionButton.setOnClickListener(primaryListener);
            }
        }

        if ((secondaryText == null) && (secondaryListener == null)) {
            holder.actionButton2.setVisibility(View.GONE);
        } else {
            holder.actionButton2.setVisibility(View.VISIBLE);
            if (secondaryText != null) {
                holder.actionButton2.setText(secondaryText);
            }
            if (secondaryListener != null) {
                holder.actionButton2.setOnClickListener(secondaryListener);
            }
        }

        if ((tertiaryText == null) && (tertiaryListener == null)) {
            holder.actionButton3.setVisibility(View.GONE);
        } else {
            holder.actionButton3.setVisibility(View.VISIBLE);
            if (tertiaryText != null) {
                holder.actionButton3.setText(tertiaryText);
            }
            if (tertiaryListener != null) {
                holder.actionButton3.setOnClickListener(tertiaryListener);
            }
        }

        View.OnClickListener clickListener = getClickListener();
        holder.cardView.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View v) {
        // Forwards only when primary is the single listener. For example, with primary and
        // secondary both set, a tap on the card does nothing, and the user has to press a button
        // instead.
        if ((primaryListener != null) &&
                (secondaryListener == null) &&
                (tertiaryListener == null)) {
            primaryListener.onClick(v);
        }
    }
}
