/*
 * An expandable design card that tapping toggles open and closed. The constructor sets no-op
 * static listeners in all three action slots, so the parent's bind keeps the apply and customize
 * buttons visible. The overriding bind then rewires those buttons, and a settings button, to
 * browse, customize, expanded-customize and settings actions. Those actions launch activities with
 * extras taken from createBundle. bindViewHolder caches the expand and contract icons and the
 * expanded layout, and onClick flips them. A bind therefore has to happen before the first tap.
 */
package androidx.core.legacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.activities.BrowseAllDesignsActivity;
import com.quarinor.calendarnotify.activities.DesignCustomizeAdvancedActivity;
import com.quarinor.calendarnotify.activities.DesignCustomizeSimpleActivity;
import com.quarinor.calendarnotify.activities.DesignSettingsActivity;

public class DesignToggleCardModel extends DesignCardModel implements View.OnClickListener {
    private boolean expanded;
    /**
     * This field shadows the parent's styleType. This class reads it, and setDesignStyle writes
     * only this copy, so the parent's field keeps its constructor value.
     */
    Enums.DesignStyleType styleType;
    int iconResId;

    /**
     * These views are cached on each bind so that onClick can toggle them without the holder.
     */
    private ImageView expandIcon;
    private ImageView contractIcon;
    private View expandedLayout;

    public DesignToggleCardModel(String title, DesignScope.CardType kind,
                                 Enums.DesignStyleType styleType, int styleIndex, FragmentActivity activity) {
        super(title, kind, styleType, styleIndex, activity);
        this.styleType = styleType;
        // The non-null placeholder listeners stop the parent's bind from hiding the buttons, and
        // the real handlers replace them after super.bindViewHolder returns.
        this.withPrimaryListener(DesignToggleCardModel::onPrimaryClick);
        this.withSecondaryListener(DesignToggleCardModel::onSecondaryClick);
        this.withTertiaryListener(DesignToggleCardModel::onTertiaryClick);
    }

    private static void onSecondaryClick(View view) {
    }

    private static void onPrimaryClick(View view) {
    }

    /**
     * Returns without doing anything when no activity is set. Otherwise it passes the card kind's
     * value under "DesignElementType".
     */
    private void openBrowseAllDesigns() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, BrowseAllDesignsActivity.class);

        Bundle b = createBundle();
        b.putInt("DesignElementType", kind.getValue());

        intent.putExtras(b);
        activity.startActivity(intent);
    }

    private void openDesignSettings() {
        Bundle b = createBundle();
        DesignSettingsActivity.startSettings(activity, styleType, kind, styleIndex, b);
    }

    /**
     * A custom style opens the advanced editor with the contracted notification or widget design
     * type, and any other style opens the simple editor. Both are launched for a result with
     * BrowseAllDesignsActivity.requestCode. Kinds other than Notification and Widget launch
     * nothing.
     */
    private void openCustomizeDesign() {
        Bundle b = createBundle();
        if (kind == DesignScope.CardType.Notification) {
            if (styleType == Enums.DesignStyleType.DesignType_Custom) {
                Intent i = DesignCustomizeAdvancedActivity.newIntent(activity,
                        Enums.CustomDesignType.NotificationContracted, styleIndex, b);
                launchForResult(i, BrowseAllDesignsActivity.requestCode);
            } else {
                Intent i = DesignCustomizeSimpleActivity.createIntent(activity, kind, styleType, styleIndex, b);
                launchForResult(i, BrowseAllDesignsActivity.requestCode);
            }
        } else if (kind == DesignScope.CardType.Widget) {
            if (styleType == Enums.DesignStyleType.DesignType_Custom) {
                Intent i = DesignCustomizeAdvancedActivity.newIntent(activity,
                        Enums.CustomDesignType.Widget, styleIndex, b);
                launchForResult(i, BrowseAllDesignsActivity.requestCode);
            } else {
                Intent i = DesignCustomizeSimpleActivity.createIntent(activity, kind, styleType, styleIndex, b);
                launchForResult(i, BrowseAllDesignsActivity.requestCode);
            }
        }
    }

    private void onCustomizeClick(View view) {
        openCustomizeDesign();
    }

    private void onCustomizeExpandedClick(View view) {
        openExpandedDesignCustomize();
    }

    /**
     * Always edits the expanded notification layout. It is reached only through customizeButton2,
     * which shows only for custom notification designs.
     */
    private void openExpandedDesignCustomize() {
        Bundle b = createBundle();

        Intent i = DesignCustomizeAdvancedActivity.newIntent(activity,
                Enums.CustomDesignType.NotificationExpanded, styleIndex, b);
        launchForResult(i, BrowseAllDesignsActivity.requestCode);
    }

    private static void onTertiaryClick(View view) {
    }

    private void onBrowseClick(View view) {
        openBrowseAllDesigns();
    }

    private void onSettingsClick(View view) {
        openDesignSettings();
    }

    /**
     * Returning this means a tap on the card runs this class's onClick, which toggles expansion
     * instead of forwarding to a primary listener.
     */
    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    public DesignToggleCardModel withIconResId(int resId) {
        iconResId = resId;
        return this;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Context context) {
        // super runs first, so the button listeners it sets are overwritten below; reversing the
        // order would restore the no-op placeholders.
        super.bindViewHolder(viewHolder, context);

        // The holder must also be an ActiveDesignHolder, on top of the DesignHolder cast in super.
        ActiveDesignHolder holder = (ActiveDesignHolder)viewHolder;

        contractIcon = holder.contractIcon;
        expandIcon = holder.expandIcon;
        expandedLayout = holder.expandedLayout;

        // The expanded state is reapplied on every bind, because a recycled holder may still show
        // another card's state.
        if (expanded) {
            contractIcon.setVisibility(View.VISIBLE);
            expandIcon.setVisibility(View.GONE);
            expandedLayout.setVisibility(View.VISIBLE);
        } else {
            contractIcon.setVisibility(View.GONE);
            expandIcon.setVisibility(View.VISIBLE);
            expandedLayout.setVisibility(View.GONE);
        }

        // Zero leaves the icon as the layout or a previous bind set it.
        if (iconResId != 0) {
            holder.iconView.setImageResource(iconResId);
        }

        if (holder.applyButton != null) {
            holder.applyButton.setOnClickListener(this::onBrowseClick);
        }
        if (holder.customizeButton != null) {
            // Custom notification designs split editing into contracted and expanded parts. The
            // first button gets the contracted label, and the second button appears only in this
            // case.
            if ((styleType == Enums.DesignStyleType.DesignType_Custom) &&
                (kind == DesignScope.CardType.Notification)) {
                holder.customizeButton.setText(R.string.value_customize_contracted);
            } else {
                holder.customizeButton.setText(R.string.value_customize);
            }
            holder.customizeButton.setOnClickListener(this::onCustomizeClick);
        }
        if (holder.customizeButton2 != null) {
            if ((styleType == Enums.DesignStyleType.DesignType_Custom) &&
                    (kind == DesignScope.CardType.Notification)) {
                holder.customizeButton2.setOnClickListener(this::onCustomizeExpandedClick);
                holder.customizeButton2.setVisibility(View.VISIBLE);
            } else {
                holder.customizeButton2.setVisibility(View.GONE);
            }
        }
        if (holder.settingsButton != null) {
            // The settings action is offered only for notification cards and is hidden for
            // widgets.
            if (kind == DesignScope.CardType.Notification) {
                holder.settingsButton.setOnClickListener(this::onSettingsClick);
                holder.settingsButton.setVisibility(View.VISIBLE);
            } else {
                holder.settingsButton.setVisibility(View.GONE);
            }
        }
    }

    public void setDesignStyle(Enums.DesignStyleType style) {
        styleType = style;
    }

    @Override
    public void onClick(View v) {
        // The cached views come from the latest bind, so this toggles whichever holder this model
        // was bound to last.
        expanded = !expanded;

        if (expanded) {
            contractIcon.setVisibility(View.VISIBLE);
            expandIcon.setVisibility(View.GONE);
            expandedLayout.setVisibility(View.VISIBLE);
        } else {
            contractIcon.setVisibility(View.GONE);
            expandIcon.setVisibility(View.VISIBLE);
            expandedLayout.setVisibility(View.GONE);
        }
    }
}
