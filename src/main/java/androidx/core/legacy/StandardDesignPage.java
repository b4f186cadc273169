/*
 * Ties a built-in style to two paths. getCustomRows builds its rows on every call from the
 * premade-design options kept in SettingsManager. A click hands the stored settings and
 * customizations for the card's kind to DesignScope, requests an update and finishes the activity.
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

/**
 * Design card for a built-in design. Clicking it applies the design of styleType with the
 * current settings and customizations.
 */
public class StandardDesignPage extends DesignCardModel implements View.OnClickListener
{

    public StandardDesignPage(String text,
                              DesignScope.CardType cardType, Enums.DesignStyleType styleType, int designIndex,
                              FragmentActivity activity)
    {
        super(text, cardType, styleType, designIndex, activity);
    }

    /**
     * applies the design
     *
     * @param context the context
     */
    private void applyStandardDesign(Context context)
    {

        SettingsManager settings = SettingsManager.getInstance(context);

        // Settings are read back here rather than written, so the built-in style reuses whatever
        // was last saved for this kind.
        DesignSettings params = settings.getCurrentSettings(context, kind);
        DesignCustomizations custs = null;

        // Notification cards use the contracted-layout customizations; a kind other than
        // Notification or Widget passes null customizations to applyDesign.
        if (kind == DesignScope.CardType.Notification)
            custs = settings.getCurrentCustomizations(context, Enums.CustomDesignType.NotificationContracted);
        else if (kind == DesignScope.CardType.Widget)
            custs = settings.getCurrentCustomizations(context, Enums.CustomDesignType.Widget);

        DesignScope.applyDesign(context, kind, styleType, params, custs);

        UpdateService.requestUpdate(context);
        finishActivity();
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    /**
     * builds the design rows
     *
     * @param context the context
     * @return an arraylist of rows for this design
     */
    @Override
    public ArrayList<CustomDesignRow> getCustomRows(Context context) {
        // A new list on each call, so callers may keep or change it without affecting later
        // results.
        ArrayList<CustomDesignRow> localRows = new ArrayList<>();

        SettingsManager settingsManager = SettingsManager.getInstance(context);

        // The options are read on every call, so a changed premade setting shows up the next time
        // rows are built.
        NotificationRowBuilder.buildDesignRows(context, localRows, styleType, new NotificationRowBuilder.RowOptions(
                settingsManager.isPremadeDesignShowDynamicTime(), settingsManager.isPremadeDesignShowEventLocation(),
                settingsManager.isPremadeDesignShowEventDescription(), settingsManager.isPremadeDesignRightToLeft(),
                settingsManager.getPremadeDesignEventTitleColor(), settingsManager.getPremadeDesignEventTitleColorCustom(),
                SettingsManager.getInstance(context).isTransformCalendarColors()));

        return localRows;
    }


    @Override
    public void onClick(View view)
    {
        // activity, held by DesignCardModel, is the context for reading settings and for the
        // update request.
        applyStandardDesign(activity);
    }
}
