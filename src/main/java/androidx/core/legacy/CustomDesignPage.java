/*
 * A design card for the user's custom design. A click loads the stored expanded, contracted and
 * widget rows, and writes the current settings, rows and customizations back as the active ones
 * for the card's kind unless LayoutMetrics reports a restriction. It then applies the custom
 * style, requests an update and closes the activity. Rows are loaded lazily from SettingsManager
 * and cached in fields, so getCustomRows and a click share the same expanded list.
 */
package androidx.core.legacy;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.services.UpdateService;

import java.util.ArrayList;

public class CustomDesignPage extends DesignCardModel {

    /**
     * Cached row lists, null until first loaded; once set they are not reloaded, so later changes
     * in SettingsManager are not seen by this instance.
     */
    private ArrayList<CustomDesignRow> expandedRows, contractedRows, widgetRows;

    public CustomDesignPage(String text,
                            DesignScope.CardType cardType, int designIndex,
                            FragmentActivity activity) {
        super(text, cardType, Enums.DesignStyleType.DesignType_Custom, designIndex, activity);
    }

    private  void applyCustomDesign(Context context)
    {
        SettingsManager settings = SettingsManager.getInstance(context);
        if (expandedRows == null)
            this.expandedRows = loadRows(context, Enums.CustomDesignType.NotificationExpanded);
        if (contractedRows == null)
            this.contractedRows = loadRows(context, Enums.CustomDesignType.NotificationContracted);

        if (widgetRows == null)
            this.widgetRows = loadRows(context, Enums.CustomDesignType.Widget);

        // When restricted, nothing is saved, but the style is still applied and the activity
        // finished below.
        if (!LayoutMetrics.INSTANCE.isRestricted()) {
            DesignSettings params = new DesignSettings(settings);
            settings.setCurrentSettings(context, kind, params);

            // One customizations object built from the current settings is stored for both
            // notification layouts; for card kinds other than Notification or Widget only the
            // settings are stored.
            DesignCustomizations customizations = new DesignCustomizations(settings);
            if (kind == DesignScope.CardType.Notification) {
                settings.setCurrentRows(context, Enums.CustomDesignType.NotificationExpanded, this.expandedRows);
                settings.setCurrentRows(context, Enums.CustomDesignType.NotificationContracted, this.contractedRows);
                settings.setCurrentCustomizations(context, Enums.CustomDesignType.NotificationExpanded, customizations);
                settings.setCurrentCustomizations(context, Enums.CustomDesignType.NotificationContracted, customizations);
            } else if (kind == DesignScope.CardType.Widget) {
                settings.setCurrentRows(context, Enums.CustomDesignType.Widget, this.widgetRows);
                settings.setCurrentCustomizations(context, Enums.CustomDesignType.Widget, customizations);
            }
        }

        // Runs whether or not the save above happened, then closes the hosting activity.
        DesignScope.applyStyle(context, kind, styleType);
        UpdateService.requestUpdate(context);
        finishActivity();
    }

    private ArrayList<CustomDesignRow> loadRows(Context context, Enums.CustomDesignType designType) {
        SettingsManager settingsManager = SettingsManager.getInstance(context);
        return  settingsManager.getCustomRows(context, designType);

    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    /**
     * Only the expanded notification rows are returned, whatever the card kind; they are loaded on
     * the first call and reused after that.
     */
    @Override
    public ArrayList<CustomDesignRow> getCustomRows(Context context) {
        if (this.expandedRows == null)
            this.expandedRows = loadRows(context, Enums.CustomDesignType.NotificationExpanded);
        return this.expandedRows;
    }

    @Override
    public void onClick(View view) {
        // The card's activity serves as the context for loading, saving and the update request.
        applyCustomDesign(activity);

    }
}
