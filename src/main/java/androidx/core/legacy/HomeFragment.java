/*
 * Builds the home screen as a RecyclerView of status cards and rebuilds it whenever settings,
 * design styles, widgets or the support unread count change. refreshCards does the central work:
 * it runs a fixed series of checks, adds one card per condition that holds, and installs a new
 * CardAdapter over the resulting list. Card actions open system screens, help or calendar
 * settings, or start the two-step survey dialogs, whose answers update RateTracker and rebuild the
 * list. The fragment registers as a DesignScope listener in onCreateView and unregisters in
 * onDestroyView. Style and enablement callbacks first try to patch a single card through the
 * adapter and fall back to a full rebuild.
 */
package androidx.core.legacy;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.WidgetProvider;
import com.quarinor.calendarnotify.activities.SettingsCalendarActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements DesignScope.DesignListener {

    /**
     * Rebuilt from scratch on every refreshCards call and handed to the new adapter, so a card
     * whose condition no longer holds simply disappears.
     */
    List<CardBaseModel> cards;

    /**
     * Number of unread support messages. Any value above zero puts the support card first in the
     * list, and opening support resets it to zero.
     */
    int unreadCount = 0;

    /**
     * Replaced on each refresh. updateCard and reloadCard read it without a null check, so they
     * depend on onCreateView having already built the list.
     */
    CardAdapter adapter;

    /**
     * Positive answer to the "enjoying" dialog: logs the click, opens the rating page, then
     * rebuilds so the rating card follows RateTracker's current state.
     */
    private void onRateYes(DialogInterface dialogInterface, int ignored) {
        if (getContext() == null)
            return;

        Answers.getInstance().logCustom(new CustomEvent("SurveyEnjoying")
                .putCustomAttribute("Clicked", "Rate Yes"));
        RateTracker.openRatePage(getContext());
        refreshCards(getView());
    }

    /**
     * Opens help and sets the rating opt-out, so the rating card's "not opted out" condition fails
     * on the rebuild that follows.
     */
    private void onGiveFeedback(DialogInterface dialogInterface, int ignored) {
        if (getContext() == null)
            return;

        Answers.getInstance().logCustom(new CustomEvent("SurveyEnjoying")
                .putCustomAttribute("Clicked", "Give Feedback"));
        AppUtils.openHelpActivity(getContext(), getActivity());
        RateTracker.setOptOut(getContext(), true);
        refreshCards(getView());
    }

    /**
     * Declining to rate sets the same opt-out as the feedback path, which removes the rating card
     * on the rebuild.
     */
    private void onRateNo(DialogInterface dialogInterface, int ignored) {
        Answers.getInstance().logCustom(new CustomEvent("SurveyEnjoying")
                .putCustomAttribute("Clicked", "Rate No"));
        RateTracker.setOptOut(getContext(), true);
        refreshCards(getView());
    }

    private void onNoFeedback(DialogInterface dialogInterface, int ignored) {
        Answers.getInstance().logCustom(new CustomEvent("SurveyEnjoying")
                .putCustomAttribute("Clicked", "No Feedback"));
        RateTracker.setOptOut(getContext(), true);
        refreshCards(getView());
    }

    /**
     * Card action handlers like this one return quietly when the fragment is detached, because a
     * click can arrive after getContext() has become null.
     */
    private void openDeveloperOptions(View ignored) {
        if (getContext() == null)
            return;

        AppUtils.openDeveloperSettings(getContext());
    }

    private void openAppSettings(View ignored) {
        if (getContext() == null)
            return;

        AppUtils.openBatteryOptimizationSettings(getContext());
    }

    private void openNotificationsSettings(View ignored) {
        if (getContext() == null)
            return;

        AppUtils.openNotificationSettings(getContext());
    }

    /**
     * Needs both the context and the activity, since the help screen is opened with both.
     */
    private void openBetaSupport(View ignored) {
        if (getContext() == null || getActivity() == null)
            return;

        AppUtils.openHelpActivity(getContext().getApplicationContext(), getActivity());
    }

    /**
     * Second step after "No" on the rating card, asking whether the user will give feedback. The
     * dialog cannot be cancelled, so it closes only through a button, and each button ends in a
     * handler that sets the opt-out.
     */
    private void showNotEnjoyingSurvey(View ignored) {
        if (getContext() == null)
            return;

        Answers.getInstance().logCustom(new CustomEvent("SurveyEnjoying")
                .putCustomAttribute("Clicked", "Not Enjoying"));

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        alertBuilder.setMessage(R.string.survey_negative_body);
        alertBuilder.setPositiveButton(getString(R.string.value_yes), (dialogInterface, ignored2) -> onGiveFeedback(dialogInterface, ignored2));
        alertBuilder.setNegativeButton(getString(R.string.value_no_thanks), (dialogInterface, ignored2) -> onNoFeedback(dialogInterface, ignored2));
        alertBuilder.setCancelable(false);
        SurveyDialogManager.getInstance().showSurveyDialog("survey_positive", getActivity(), alertBuilder);
    }

    /**
     * Second step after "Yes" on the rating card, asking whether the user will rate: yes goes to
     * onRateYes and no goes to onRateNo.
     */
    private void showEnjoyingSurvey(View ignored) {
        if (getContext() == null)
            return;

        Answers.getInstance().logCustom(new CustomEvent("SurveyEnjoying")
                .putCustomAttribute("Clicked", "Enjoying"));

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        alertBuilder.setMessage(R.string.survey_positive_body);
        alertBuilder.setPositiveButton(getString(R.string.value_yes), (dialogInterface, ignored2) -> onRateYes(dialogInterface, ignored2));
        alertBuilder.setNegativeButton(getString(R.string.value_no_thanks), (dialogInterface, ignored2) -> onRateNo(dialogInterface, ignored2));
        alertBuilder.setCancelable(false);
        SurveyDialogManager.getInstance().showSurveyDialog("survey_positive", getActivity(), alertBuilder);
    }

    /**
     * Opens help and clears the unread count, so the rebuilt list no longer has the support card.
     */
    private void onSupportClick(View ignored) {
        if (getActivity() == null)
            return;

        AppUtils.openHelpActivity(getActivity().getApplicationContext(), getActivity());

        unreadCount = 0;
        refreshCards(getView());
    }

    /**
     * Asks the launcher to pin a WidgetProvider widget, passing no extras and no success callback.
     * It is bound only after refreshCards has checked SDK_INT and isRequestPinAppWidgetSupported,
     * because the method exists only from API 26.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void requestWidgetPin(AppWidgetManager appWidgetManager, ComponentName myProvider, View ignored) {
        appWidgetManager.requestPinAppWidget(myProvider, null, null);
    }

    private void openCalendarSettings(View ignored) {
        final Intent intent = new Intent(getContext(), SettingsCalendarActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * A null view argument falls back to getView(), and if that is null too the list is left
     * unchanged. The order of the checks below is the order of the cards: with two unread messages
     * and notifications disabled, the support card comes before the notifications card, and the
     * widget card comes near the end.
     */
    private void refreshCards(View view) {
        if (view == null)
            view = getView();

        if (view == null)
            return;

        final RecyclerView listView = view.findViewById(R.id.listCards);

        cards = new ArrayList<>();

        NotificationHelper helper = NotificationHelper.getInstance();
        final SettingsManager settings = SettingsManager.getInstance(getActivity());

        // The configured maximum event count is passed to the pending-notification check, and the
        // no-events card appears when that check finds nothing.
        int maxInstances = settings.getMaxEventCount(getContext(), 0);
        boolean hasEvents = helper.hasPendingNotifications(getActivity(), maxInstances);

        // getQuantityString picks the plural form from unreadCount and also uses it as the format
        // argument. For example, 1 selects the singular text and 3 selects the plural text showing
        // "3".
        if (unreadCount > 0) {
            Resources resources = getResources();
            cards.add(new CardBaseModel(
                    getString(R.string.settings_command_help_support),
                    resources.getQuantityString(R.plurals.settings_support_unread, unreadCount, unreadCount))
                    .withPrimaryAction(
                            resources.getQuantityString(R.plurals.settings_support_unread_view, unreadCount, unreadCount),
                            this::onSupportClick));
        }

        if (AppUtils.isInstalledOnExternalStorage(getContext())) {
            cards.add(new CardBaseModel(getString(R.string.value_error), getString(R.string.error_external_storage)));
        }

        if (!hasEvents) {
            cards.add(new CardBaseModel(getString(R.string.settings_category_noevents), getString(R.string.missing_upcoming_events))
                    .withPrimaryAction(getString(R.string.settings_command_setupcalendars), this::openCalendarSettings));
        }

        if (AppUtils.isAlwaysFinishActivitiesEnabled(getContext())) {
            cards.add(new CardBaseModel(getString(R.string.warning_developer_options), getString(R.string.warning_developer_dontkeepactivities))
                    .withPrimaryAction(getString(R.string.open_android_settings), this::openDeveloperOptions));
        }

        if (!AppUtils.areNotificationsEnabled(getContext())) {
            cards.add(new CardBaseModel(getString(R.string.warning_notifications_disabled_title), getString(R.string.warning_notifications_disabled_text))
                    .withPrimaryAction(getString(R.string.open_android_settings), this::openNotificationsSettings));
        }

        // The rating card needs all three checks to pass: not rated, not opted out, and due for
        // the dialog. Its two buttons open the positive or the negative survey.
        if (!RateTracker.isRated() && !RateTracker.isOptOut() && RateTracker.shouldShowRateDialog()) {
            cards.add(new CardBaseModel(getString(R.string.survey_query_enjoy_title), getString(R.string.survey_query_enjoy_body))
                    .withPrimaryAction(getString(R.string.value_yes), this::showEnjoyingSurvey)
                    .withSecondaryAction(getString(R.string.value_no), this::showNotEnjoyingSurvey));
        }

        // createCard may return null, in which case no design card is added.
        final DesignToggleCardModel notificationCard = DesignScope.createCard(getContext(), getActivity(), settings.getActiveDesign(DesignScope.CardType.Notification), DesignScope.CardType.Notification);

        // The design card receives a fixed view id before it is added, and updateCard and
        // reloadCard later find it in the adapter by card type.
        if (notificationCard != null) {
            notificationCard.viewId = R.id.card_notification_design;
            cards.add(notificationCard);
        }

        // Are there widgets?
        if (WidgetController.getInstance().hasWidgets(getContext())) {
            // When widgets exist, a widget design card is built the same way as the notification
            // one and is skipped if creation returns null.
            final DesignToggleCardModel widgetCard = DesignScope.createCard(getContext(), getActivity(), settings.getActiveDesign(DesignScope.CardType.Widget), DesignScope.CardType.Widget);

            if (widgetCard != null) {
                widgetCard.viewId = R.id.card_widget_design;

                cards.add(widgetCard);
            }
        } else {
            // Without widgets, an informational card takes the same view id as the widget design
            // card. Its pin action is added only when the checks below pass, and otherwise it has
            // no action.
            CardBaseModel widgetCard = new CardBaseModel(getString(R.string.card_widgets_none_title), getString(R.string.card_widgets_none_main));
            widgetCard.viewId = R.id.card_widget_design;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Offer to pin a widget where the launcher supports it.
                final AppWidgetManager appWidgetManager = getContext().getSystemService(AppWidgetManager.class);

                if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) {
                    ComponentName myProvider = new ComponentName(getContext(), WidgetProvider.class);

                    widgetCard.withPrimaryAction(getString(R.string.card_widgets_none_action), v -> requestWidgetPin(appWidgetManager, myProvider, v));
                }
            }

            cards.add(widgetCard);
        }

        if ("2.19.306".contains("Beta")) {
            cards.add(new CardBaseModel(getString(R.string.warning_beta_title), getString(R.string.warning_beta_text))
                    .withPrimaryAction(getString(R.string.settings_command_help_support), this::openBetaSupport));
        }

        if (AppUtils.isBatteryOptimized(getContext())) {
            cards.add(new CardBaseModel(getString(R.string.card_battery_optimizations_title), getString(R.string.card_battery_optimizations_main))
                .withPrimaryAction(getString(R.string.card_battery_optimizations_show), this::openAppSettings));
        }

        // A fresh adapter over the new list replaces the previous one each time.
        adapter = new CardAdapter(cards, view.getContext());
        listView.setAdapter(adapter);
    }

    /**
     * Tries an in-place update first: it sets the style index on the matching design card, also
     * sets the design style on toggle cards, and tells the adapter the new state. If the adapter
     * has no card of that type, the whole list is rebuilt instead.
     */
    private void updateCard(DesignScope.CardType cardType, int styleIndex) {
        final DesignCardModel baseCard = adapter.findItem(cardType);

        // Do we have the card?
        if (baseCard != null) {
            baseCard.setStyleIndex(styleIndex);

            if (baseCard instanceof DesignToggleCardModel) {
                ((DesignToggleCardModel) baseCard).setDesignStyle(DesignScope.styleAt(styleIndex));
            }

            adapter.setItemState(cardType, styleIndex);
        } else {
            // Try to redraw the cards.
            View view = getView();
            if (view == null) return;

            refreshCards(view);
        }
    }

    /**
     * refreshItem returns false when the adapter has no card of that type, and in that case the
     * full list is rebuilt.
     */
    private void reloadCard(DesignScope.CardType cardType) {
        // Do we have the card?
        if (!adapter.refreshItem(cardType)) {
            // Try to redraw the cards.
            View view = getView();
            if (view == null) return;

            refreshCards(view);
        }
    }

    /**
     * DesignScope callback. It is ignored once the view is gone, and otherwise rebuilds every
     * card.
     */
    @Override
    public void onRefresh() {
        if (getView() == null) return;

        refreshCards(getView());
    }

    /**
     * Called from outside the fragment. Without a view the count is only stored, and it is shown
     * on the next refresh.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        refreshCards(getView());
    }

    @Override
    public void onStyleChanged(DesignScope.CardType cardType, int styleIndex) {
        if (getView() == null) return;

        updateCard(cardType, styleIndex);
    }

    /**
     * A removal reloads only the widget card, while an addition rebuilds the whole list so that
     * the widget design card can appear.
     */
    @Override
    public void onEnabledChanged(boolean added) {
        if (getView() == null) return;

        if (!added) {
            reloadCard(DesignScope.CardType.Widget);
        } else {
            refreshCards(getView());
        }
    }

    /**
     * The view is passed to refreshCards directly because getView() is still null while
     * onCreateView runs. The layout manager is set first so the first adapter has somewhere to lay
     * out, and the listener is registered only after the adapter exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_home, container, false);

        final RecyclerView listView = view.findViewById(R.id.listCards);

        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        refreshCards(view);

        DesignScope.registerListener(this);

        return view;
    }

    /**
     * Unregistering stops DesignScope from calling back into a fragment whose view is being
     * destroyed. It pairs with the registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        DesignScope.unregisterListener(this);

        super.onDestroyView();
    }
}
