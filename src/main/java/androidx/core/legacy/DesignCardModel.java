/*
 * A card that previews a notification or widget design. bindViewHolder expects a DesignHolder. It
 * sets the title and the style label, asks getCustomRows for preview rows, loads the current
 * DesignSettings and DesignCustomizations for the card's kind from SettingsManager, and renders
 * the preview through NotificationRowBuilder. It then wires the apply and the two customize
 * buttons to the primary, secondary and tertiary listeners, or hides each button whose listener is
 * missing. A premium badge shows only when withPremiumBadge was called and billing is not
 * unlocked. finishActivity and launchForResult act on the hosting FragmentActivity.
 */
package androidx.core.legacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;

import java.util.ArrayList;

public class DesignCardModel extends CardBaseModel {
    protected boolean active;
    protected FragmentActivity activity;

    /**
     * The kind chooses which design settings are loaded and which customization type the preview
     * uses.
     */
    protected DesignScope.CardType kind;

    protected int styleIndex;
    protected Enums.DesignStyleType styleType;

    /**
     * When this is non-null, it replaces the style-name label that is normally looked up by
     * styleIndex.
     */
    String customTitle;
    private boolean showPremiumBadge;

    public DesignCardModel(String title, DesignScope.CardType kind,
                           Enums.DesignStyleType styleType, int styleIndex, FragmentActivity activity) {
        super(title, "");
        this.activity = activity;
        this.kind = kind;
        this.styleType = styleType;
        this.styleIndex = styleIndex;
    }

    /**
     * RESULT_OK is set before finish, so the caller's onActivityResult receives success.
     */
    protected void finishActivity() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public DesignCardModel withActive() {
        active = true;
        return this;
    }

    public DesignCardModel withTitle(String s) {
        customTitle = s;
        return this;
    }

    public DesignScope.CardType getTargetType() {
        return kind;
    }

    public DesignCardModel withPremiumBadge() {
        showPremiumBadge = true;
        return this;
    }

    protected Bundle createBundle() {
        return new Bundle();
    }

    /**
     * Active and normal cards hash different tags, so the RecyclerView keeps separate holder pools
     * for the two states.
     */
    @Override
    public int getViewType() {
        String tag;
        if (active) {
            tag = "DesignActive";
        } else {
            tag = "DesignNormal";
        }
        return tag.hashCode();
    }

    /**
     * Sets the same field as withTitle, but the return type is CardBaseModel, so further chaining
     * can only use base-class methods.
     */
    public CardBaseModel withCustomTitle(String customTitle) {
        this.customTitle = customTitle;
        return this;
    }

    /**
     * The base returns null, and that list goes straight to renderNotification; subclasses
     * override this to supply their own preview rows.
     */
    public ArrayList<CustomDesignRow> getCustomRows(Context context) {
        return null;
    }

    public void setStyleIndex(int index) {
        this.styleIndex = index;
    }

    protected void launchForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Context context) {
        DesignHolder holder = (DesignHolder)viewHolder;
        holder.titleView.setText(title);
        if (customTitle != null) {
            holder.typeView.setText(customTitle);
        } else {
            // styleIndex must be a valid index into designNameIds when no custom title is set.
            holder.typeView.setText(activity.getString(DesignScope.designNameIds[styleIndex]));
        }
        if (viewId != 0) {
            holder.cardView.setId(viewId);
        }

        ArrayList<CustomDesignRow> rows = getCustomRows(context);

        SettingsManager sm = SettingsManager.getInstance(context);
        // NotificationContracted is the default, so any kind other than Notification or Widget
        // also previews with the contracted notification customizations.
        Enums.CustomDesignType customDesignType = Enums.CustomDesignType.NotificationContracted;
        if (kind == DesignScope.CardType.Notification) {
            customDesignType = Enums.CustomDesignType.NotificationContracted;
        } else if (kind == DesignScope.CardType.Widget) {
            customDesignType = Enums.CustomDesignType.Widget;
        }

        // Settings are fetched by card kind and customizations by design type, both again on every
        // bind, so the preview reflects the latest stored values.
        DesignSettings designSettings = sm.getCurrentSettings(context, kind);
        DesignCustomizations cust = sm.getCurrentCustomizations(context, customDesignType);
        NotificationRowBuilder.renderNotification(context, holder.previewLayout, rows,
                designSettings, cust, customDesignType);

        // Each button may be absent from the layout. When present, it gets its listener, or it is
        // hidden if that listener is null.
        if (holder.applyButton != null) {
            if (primaryListener != null) {
                holder.applyButton.setOnClickListener(primaryListener);
            } else {
                holder.applyButton.setVisibility(View.GONE);
            }
        }
        if (holder.customizeButton != null) {
            if (secondaryListener != null) {
                holder.customizeButton.setOnClickListener(secondaryListener);
            } else {
                holder.customizeButton.setVisibility(View.GONE);
            }
        }
        if (holder.customizeButton2 != null) {
            if (tertiaryListener != null) {
                holder.customizeButton2.setOnClickListener(tertiaryListener);
            } else {
                holder.customizeButton2.setVisibility(View.GONE);
            }
        }
        if (holder.premiumLayout != null) {
            // Visible only when the badge was requested and BillingManager reports the app as not
            // unlocked; in every other case it is gone.
            holder.premiumLayout.setVisibility((showPremiumBadge && !BillingManager.getInstance().isUnlocked()) ?
                View.VISIBLE : View.GONE);
        }
        View.OnClickListener clickListener = getClickListener();
        holder.cardView.setOnClickListener(clickListener);
    }
}
