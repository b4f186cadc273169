/*
 * Shows a preference dialog that picks which calendars the app uses. It offers a default mode,
 * which only lists synced system calendars, and a custom mode, which has a checkbox for every
 * calendar, and stores the choice. onCreate loads the calendar items and the selected ids and
 * mode, taken from settings or from saved state. onBindDialogView groups the items by subtitle and
 * builds both lists; the checkbox and radio listeners then update selectedIds or customEnabled and
 * call updateVisibility. onStart captures the positive button so that updateVisibility can enable
 * or disable it, and onDialogClosed either persists the edits or reloads them from settings.
 */
package androidx.core.legacy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.CompoundButtonCompat;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.activities.OutlookInformationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CalendarPickerPreferenceDialog extends BasePreferenceDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Captured in onStart, so it stays null until then; updateVisibility skips the button while it
     * is null.
     */
    Button positiveButton;

    /**
     * Starts empty so the loops here run zero times before onCreate loads the calendars; a null
     * load result is also replaced by an empty array.
     */
    private CalendarItem [] calendarItems = new CalendarItem[0];
    /**
     * Calendar ids kept as decimal strings, the same form that is passed to setCustomCalendars, so
     * items are matched through String.valueOf(itemId).
     */
    private ArrayList<String> selectedIds;
    private boolean customEnabled;

    /**
     * Shows exactly one of the two list containers. The positive button is always enabled in
     * default mode, but in custom mode only when at least one id is selected; for example, custom
     * mode with every box unchecked disables OK.
     */
    private void updateVisibility(View view) {
        LinearLayout listContainerCustom = view.findViewById(R.id.listContainerCustom);
        listContainerCustom.setVisibility(customEnabled ? View.VISIBLE : View.GONE);

        LinearLayout listContainerSystem = view.findViewById(R.id.listContainerSystem);
        listContainerSystem.setVisibility(customEnabled ? View.GONE : View.VISIBLE);

        if(positiveButton != null) {
            positiveButton.setEnabled(!customEnabled || selectedIds.size() > 0);
        }
    }

    /**
     * Reads the custom radio rather than the isChecked argument, so the mode follows the custom
     * radio's state no matter which radio fired.
     */
    private void onCustomRadioChanged(RadioButton customRadioButton, View view, CompoundButton customRadioButtonView, boolean isChecked) {
        customEnabled = customRadioButton.isChecked();
        updateVisibility(view);
    }

    /**
     * Also reads the custom radio, so unchecking default and checking custom give the same result.
     */
    private void onDefaultRadioChanged(RadioButton customRadioButton, View view, CompoundButton defaultRadioButtonView, boolean isChecked) {
        customEnabled = customRadioButton.isChecked();
        updateVisibility(view);
    }

    /**
     * On OK, persists the selected ids and the mode, and in custom mode turns sync on for selected
     * calendars that had it off; on cancel, reloads both from settings so edits are dropped.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) {
        if(positiveResult) {
            Set<String> calendars = new HashSet<>();
            Set<Long> enableSyncIds = new HashSet<>();

            // Builds the saved set from each item's selected flag, which onBindDialogView and
            // onCheckedChanged keep in step with selectedIds.
            for(CalendarItem item : calendarItems) {
                if(item.selected) {
                    calendars.add(String.valueOf(item.itemId));

                    // Collected here so a selected calendar that is not yet synced becomes synced
                    // when a custom choice is saved.
                    if(!item.syncEnabled) {
                        enableSyncIds.add(item.itemId);
                    }
                }
            }

            // if we need to turn on sync for any of these calendars, do it now
            if(customEnabled && enableSyncIds.size() > 0) {
                // Sync is only switched on in custom mode; in default mode, selected calendars
                // without sync are still stored in the set but left unsynced.
                CalendarRepository.getInstance().enableSync(getContext(), enableSyncIds);
            }

            SettingsManager settingsManager = SettingsManager.getInstance(getContext());
            settingsManager.setCustomCalendars(calendars);
            settingsManager.setCustomCalendarsEnabled(customEnabled);

            // since we've committed the change, update our internal variable as well
            selectedIds = new ArrayList<>();
            selectedIds.addAll(calendars);
        } else {
            // discard the changes by reloading the internal state from the saved settings
            SettingsManager settingsManager = SettingsManager.getInstance(getContext());

            // Reverting replaces the list instead of clearing it, because onSaveInstanceState
            // hands this same list to the Bundle.
            selectedIds = new ArrayList<>();
            selectedIds.addAll(settingsManager.getCustomCalendars());
            customEnabled = settingsManager.isCustomCalendarsEnabled();
        }
    }

    @Override
    protected void onBindDialogView(View parentView) {
        super.onBindDialogView(parentView);
        SettingsManager settingsManager = SettingsManager.getInstance(getContext());

        ViewGroup listContainerCustom = parentView.findViewById(R.id.listContainerCustom);
        // Both containers are emptied first so that binding the view again does not duplicate the
        // rows.
        listContainerCustom.removeAllViews();

        ViewGroup listContainerSystem = parentView.findViewById(R.id.listContainerSystem);
        listContainerSystem.removeAllViews();

        Button outlookInformationButton = parentView.findViewById(R.id.buttonOutlookInformation);
        outlookInformationButton.setOnClickListener(this);

        // Groups items by subtitle, which is shown as each group's header; because this is a
        // HashMap, the order of the groups is not defined.
        HashMap<String, ArrayList<CalendarItem>> map = new HashMap<>();
        for(CalendarItem item : calendarItems) {
            // A fresh list is allocated on every pass, but it is only kept when this subtitle has
            // not been seen before.
            ArrayList<CalendarItem> list = new ArrayList<>();

            if(map.containsKey(item.subtitle)) {
                list = map.get(item.subtitle);
            } else {
                map.put(item.subtitle, list);
            }

            // Resets every item's selected flag from selectedIds, so the checkboxes show the
            // current (possibly restored) selection rather than whatever onCreate left.
            item.selected = (selectedIds.contains(String.valueOf(item.itemId)));
            list.add(item);
        }

        boolean systemCalendars = false;
        for(String email : map.keySet()) {
            ArrayList<CalendarItem> list = map.get(email);

            // In the default list, a group is shown only if at least one of its calendars has sync
            // enabled.
            boolean syncedAccount = false;
            for(CalendarItem item : list) {
                if(item.syncEnabled) {
                    syncedAccount = true;
                    break;
                }
            }

            if(!syncedAccount) {
                continue;
            }

            View titleView = View.inflate(getContext(), R.layout.include_calendar_title, null);
            TextView emailTextView = titleView.findViewById(R.id.textViewAccountName);
            emailTextView.setText(email);

            listContainerSystem.addView(titleView);

            for(CalendarItem item : list) {
                // Inside a shown group, unsynced calendars are still left out of the default list.
                if(!item.syncEnabled) {
                    continue;
                }

                View view = View.inflate(getContext(), R.layout.include_calendar_item, null);

                CheckBox checkBox = view.findViewById(R.id.checkBoxCalendarType);
                // A transparent button drawable hides the check box, and no listener is attached,
                // so the default list only displays names and colors.
                checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                checkBox.setTag(item.itemId);

                // A calendar whose title equals its subtitle gets a generic events label instead
                // of repeating the group header.
                if(item.title.compareTo(item.subtitle) == 0) {
                    checkBox.setText(R.string.settings_calendar_events);
                } else {
                    checkBox.setText(item.title);
                }

                int color = item.color;
                if (settingsManager.isTransformCalendarColors()) {
                    color = DarkModeColors.toDarkModeColor(item.color);
                }

                checkBox.setTextColor(color);

                listContainerSystem.addView(view);

                systemCalendars = true;
            }
        }

        // Adds a placeholder header when no synced calendar produced a row.
        if(!systemCalendars) {
            View titleView = View.inflate(getContext(), R.layout.include_calendar_title, null);
            TextView emailTextView = titleView.findViewById(R.id.textViewAccountName);
            emailTextView.setText(R.string.settings_systemNoCalendars_title);

            listContainerSystem.addView(titleView);
        }

        boolean anyChecked = false;
        // The custom list includes every calendar, whether or not it is synced.
        for(String email : map.keySet()) {
            View titleView = View.inflate(getContext(), R.layout.include_calendar_title, null);
            TextView emailTextView = titleView.findViewById(R.id.textViewAccountName);
            emailTextView.setText(email);

            listContainerCustom.addView(titleView);

            for(CalendarItem item : map.get(email)) {
                View view = View.inflate(getContext(), R.layout.include_calendar_item, null);

                CheckBox checkBox = view.findViewById(R.id.checkBoxCalendarType);
                checkBox.setTag(item.itemId);
                // The checked state is set before the listener is attached, so the initial value
                // does not trigger onCheckedChanged.
                checkBox.setChecked(item.selected);
                checkBox.setOnCheckedChangeListener(this);

                if(item.title.compareTo(item.subtitle) == 0) {
                    checkBox.setText(R.string.settings_calendar_events);
                } else {
                    checkBox.setText(item.title);
                }

                int color = item.color;
                if (settingsManager.isTransformCalendarColors()) {
                    color = DarkModeColors.toDarkModeColor(item.color);
                }

                checkBox.setTextColor(color);

                // An empty state array matches any state, so with both colors equal the box is
                // tinted with the calendar color whether checked or not.
                int[][] states = {
                        {android.R.attr.state_checked},
                        new int[0]
                };

                int[] colors = { color, color };

                final ColorStateList colorStateList = new ColorStateList(states, colors);
                CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);

                listContainerCustom.addView(view);

                // Set for every row added, whatever its check state, so the placeholder below only
                // appears when there are no calendars at all.
                anyChecked = true;
            }
        }

        if(!anyChecked) {
            View titleView = View.inflate(getContext(), R.layout.include_calendar_title, null);
            TextView emailTextView = titleView.findViewById(R.id.textViewAccountName);
            emailTextView.setText(R.string.settings_customNoCalendars_title);

            listContainerCustom.addView(titleView);
        }

        RadioButton customRadioButton = parentView.findViewById(R.id.radioButtonCustom);
        // Both radios are set before their listeners are attached, so this initial state does not
        // run the change handlers.
        customRadioButton.setChecked(customEnabled);
        customRadioButton.setOnCheckedChangeListener((customRadioButtonView, isChecked) -> {
            onCustomRadioChanged(customRadioButton, parentView, customRadioButtonView, isChecked);
        });

        RadioButton defaultRadioButton = parentView.findViewById(R.id.radioButtonDefault);
        defaultRadioButton.setChecked(!customEnabled);
        defaultRadioButton.setOnCheckedChangeListener((defaultRadioButtonView, isChecked) -> {
            onDefaultRadioChanged(customRadioButton, parentView, defaultRadioButtonView, isChecked);
        });

        updateVisibility(parentView);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag holds the boxed calendar id set when the row was built; the cast unboxes it back
        // to long.
        long itemId = (long) buttonView.getTag();
        for(CalendarItem item : calendarItems) {
            if(item.itemId == itemId) {
                item.selected = isChecked;
                break;
            }
        }

        // Rebuilt from all item flags, so any saved id that matches no loaded calendar drops out
        // of the selection here.
        selectedIds = new ArrayList<>();
        for(CalendarItem item : calendarItems) {
            if(item.selected) {
                selectedIds.add(String.valueOf(item.itemId));
            }
        }

        // The decor view contains the dialog's content, so updateVisibility can find both
        // containers through it.
        View view = getDialog().getWindow().getDecorView();
        updateVisibility(view);
    }

    @Override
    public void onClick(View v) {
        // Returns early when the fragment has no context, since starting the activity needs one.
        if(getContext() == null) {
            return;
        }

        if (v.getId() == R.id.buttonOutlookInformation) {
            Intent intent = new Intent(getContext(), OutlookInformationActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarRepository calendarManager = CalendarRepository.getInstance();

        SettingsManager settingsManager = SettingsManager.getInstance(getContext());
        // loadCalendars gets the settings manager as well as the context.
        calendarItems = calendarManager.loadCalendars(getContext(), settingsManager);

        if(calendarItems == null) {
            calendarItems = new CalendarItem[0];
        }

        // A fresh open reads the persisted values; a recreated fragment restores the edits that
        // had not been saved.
        if(savedInstanceState == null) {
            selectedIds = new ArrayList<>();
            selectedIds.addAll(settingsManager.getCustomCalendars());
            customEnabled = settingsManager.isCustomCalendarsEnabled();
        } else {
            selectedIds = savedInstanceState.getStringArrayList("CalendarPickerPreferenceDialogFragment.chosenCalendars");
            customEnabled = savedInstanceState.getBoolean("CalendarPickerPreferenceDialogFragment.customEnabled");
        }

        // if the user hasn't selected any items, default to selecting all of them
        if(selectedIds.size() == 0) {
            for(CalendarItem item : calendarItems) {
                selectedIds.add(String.valueOf(item.itemId));
            }
        }

        // Counts items whose selected flag is false; when every item is false (including an empty
        // array, where 0 equals 0), all are flagged selected. onBindDialogView later reassigns
        // every flag from selectedIds.
        int deselectedCount = 0;
        for(CalendarItem item : calendarItems) {
            if(!item.selected) {
                deselectedCount++;
            }
        }

        if(deselectedCount == calendarItems.length) {
            for (CalendarItem item : calendarItems) {
                item.selected = true;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the working selection rather than the persisted one, so edits that have not been
        // confirmed survive recreation.
        savedInstanceState.putStringArrayList("CalendarPickerPreferenceDialogFragment.chosenCalendars", selectedIds);
        savedInstanceState.putBoolean("CalendarPickerPreferenceDialogFragment.customEnabled", customEnabled);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            AlertDialog buttonDialog = (AlertDialog) dialog;
            // The dialog's buttons only exist once it has been shown, so the button is looked up
            // here rather than in onCreate.
            positiveButton = buttonDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        }
    }
}
