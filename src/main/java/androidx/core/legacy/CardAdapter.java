/*
 * Feeds a RecyclerView from a list of CardBaseModel items; each item supplies its own view type
 * and binds itself. Lookups by DesignScope.CardType look only at DesignCardModel entries and act
 * on the first match. The list is kept by reference, so its indexes are the positions passed to
 * notifyItemChanged. onCreateViewHolder maps each view-type code to one layout and holder class.
 */
package androidx.core.legacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarinor.calendarnotify.R;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CardBaseModel> items;
    private Context context;

    public CardAdapter(List<CardBaseModel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Redraws the first design card whose target type matches. It returns false when none matches,
     * skipping items of other kinds.
     */
    public boolean refreshItem(DesignScope.CardType targetType) {

        for (int i = 0; i < items.size(); i++) {

            CardBaseModel item = items.get(i);

            if (item instanceof DesignCardModel) {

                if (((DesignCardModel) item).getTargetType() == targetType) {

                    notifyItemChanged(i);
                    return true;

                }
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The code returned here must be one that onCreateViewHolder recognizes, or holder
        // creation throws.
        return items.get(position).getViewType();
    }

    /**
     * Returns the first matching design card, or null, so callers must check for null.
     */
    public DesignCardModel findItem(DesignScope.CardType cardType) {

        for (int i = 0; i < items.size(); i++) {

            CardBaseModel item = items.get(i);

            if (item instanceof DesignCardModel) {

                DesignCardModel designCardModel = (DesignCardModel) item;
                if (designCardModel.getTargetType() == cardType) {
                    return designCardModel;
                }
            }
        }

        return null;
    }

    /**
     * Used to change a color of an individual card
     *
     * @param cardType   typeIndex type
     * @param styleIndex color index
     * @return true when item is found and this has been updated
     */
    public boolean setItemState(DesignScope.CardType cardType, int styleIndex) {

        for (int i = 0; i < items.size(); i++) {

            CardBaseModel item = items.get(i);

            if (item instanceof DesignCardModel) {

                DesignCardModel designCardModel = (DesignCardModel) item;

                if (designCardModel.getTargetType() == cardType) {

                    // The style is stored before notifying so that the rebind reads the new value.
                    designCardModel.setStyleIndex(styleIndex);

                    notifyItemChanged(i);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each model binds its own holder, whose class was chosen from that model's view type.
        items.get(position).bindViewHolder(holder, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types are String.hashCode values of fixed names, so a model must return exactly,
        // say, "DesignNormal".hashCode() to get this layout.
        if (viewType == "DesignNormal".hashCode()) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_design, parent, false);
            return new DesignHolder(itemView);
        } else if (viewType == "DesignActive".hashCode()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_design_active, parent, false);
            return new ActiveDesignHolder(itemView);
        } else if (viewType == "CardBaseModel".hashCode()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_quick_action, parent, false);
            return new QuickActionHolder(itemView);
        } else {
            // An unmatched code fails at once instead of returning a holder for the wrong layout.
            throw new RuntimeException("Unknown view type!");
        }
    }
}
