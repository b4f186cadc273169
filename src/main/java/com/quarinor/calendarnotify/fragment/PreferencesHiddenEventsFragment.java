/*
 * Lists the ids of events the user has hidden, as stored in ZoomStateStore, and lets the user
 * unhide one. refreshHiddenEvents first fills a new adapter with one row per id, each titled with
 * the id itself. loadHiddenEvents then queries calendar instances from now to
 * EventTimeFormatter.getStartOfDayOffset(60) and writes the real title into every row whose id
 * matches. Tapping a row opens a confirmation dialog; confirming removes the id, requests an
 * update and rebuilds the list.
 */
package com.quarinor.calendarnotify.fragment;

import android.app.ListFragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.legacy.HiddenEvent;
import androidx.core.legacy.HiddenEventsAdapter;
import androidx.core.legacy.EventTimeFormatter;
import androidx.core.legacy.ZoomStateStore;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.services.UpdateService;

import java.util.Calendar;
import java.util.Set;

public class PreferencesHiddenEventsFragment extends ListFragment {

    /**
     * The order matters: loadHiddenEvents reads the event id from column 0 and the title from
     * column 1.
     */
    public static final String[] QUERY_PROJECTION = {
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE,
    };

    private void loadHiddenEvents() {
        // Get event instances from now until 60 days ahead
        Calendar now = Calendar.getInstance();
        Calendar after = EventTimeFormatter.getStartOfDayOffset(60);
        Set<Long> hiddenSet = ZoomStateStore.getInstance(getActivity()).getHiddenIds();

        // Construct selectors for any hidden events at all
        final Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes its begin and end times as appended path ids. Hidden events with
        // no instance in that window keep their id as the title.
        ContentUris.appendId(eventsUriBuilder, now.getTimeInMillis());
        ContentUris.appendId(eventsUriBuilder, after.getTimeInMillis());
        final ContentResolver contentResolver = getActivity().getContentResolver();
        StringBuilder selection = new StringBuilder();
        // Adds one OR'ed term per id, with the ids written as digits. Ids 7 and 12 give
        // "(Instances.event_id = 7)  OR (Instances.event_id = 12) ".
        for(long hiddenId : hiddenSet) {
            if (selection.length() > 0) {
                selection.append(" OR ");
            }
            selection.append("(Instances.");
            selection.append(CalendarContract.Instances.EVENT_ID);
            selection.append(" = ");
            selection.append(hiddenId);
            selection.append(") ");
        }

        // No hidden events?  Bail entirely
        if (selection.length() == 0) {
            return;
        }

        // Query titles of the hidden event instances
        final String byTitle = CalendarContract.Instances.TITLE + " ASC";
        final Cursor cursor = contentResolver.query(eventsUriBuilder.build(), QUERY_PROJECTION, selection.toString(), null, byTitle);
        if (cursor == null) {
            return;
        }

        // Titles go into the listed ids, so a recurring event found several times within the
        // window stays one row.
        HiddenEventsAdapter adapter = (HiddenEventsAdapter) getListAdapter();
        while(cursor.moveToNext()) {
            // Each cursor row is compared against every adapter row; a recurring event found
            // several times sets the same title again.
            for (int i = 0; i < adapter.getCount(); i++) {
                HiddenEvent event = adapter.getItem(i);
                if (event.eventId == cursor.getLong(0)) {
                    event.title = cursor.getString(1);
                }
            }
        }
        cursor.close();

        // Needed because titles were changed in place on the adapter's items.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the hidden ids at once, then puts in the titles the query finds.
     */
    private void refreshHiddenEvents() {
        // Display ids until titles can be loaded
        Set<Long> hiddenSet = ZoomStateStore.getInstance(getActivity()).getHiddenIds();

        // One slot per hidden id, filled in the set's iteration order.
        HiddenEvent[] events = new HiddenEvent[hiddenSet.size()];

        // Fill in details before we have more info
        int i = 0;
        for (Long id : hiddenSet) {
            HiddenEvent info = new HiddenEvent();
            info.eventId = id;
            info.title = id.toString();
            events[i++] = info;
        }

        // A new adapter replaces the old one on every refresh, so removed ids disappear from the
        // list.
        HiddenEventsAdapter adapter = new HiddenEventsAdapter(getActivity().getApplicationContext(), events);
        setListAdapter(adapter);

        loadHiddenEvents();
    }

    private static void ignoreClick(DialogInterface dialog, int whichButton) {
        // do nothing
    }

    /**
     * The dialog arguments are unused; after the id is removed, the list is rebuilt from the
     * store.
     */
    private void restoreEvent(HiddenEvent event, DialogInterface dialog, int whichButton) {
        ZoomStateStore.getInstance(getActivity()).removeHiddenId(event.eventId);
        UpdateService.requestUpdate(getActivity());
        refreshHiddenEvents();
    }

    /**
     * The list is built once the activity exists, since both loading steps use getActivity().
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshHiddenEvents();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes the adapter's array; the title may still be the id if no instance
        // was found in the query window.
        final HiddenEvent event = (HiddenEvent)this.getListAdapter().getItem(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.hidden_events_restore_title);
        builder.setMessage(String.format(getResources().getString(R.string.hidden_events_restore_message), event.title));
        builder.setPositiveButton(R.string.hidden_events_restore_confirm, (dialog, whichButton) -> this.restoreEvent(event, dialog, whichButton));
        builder.setNegativeButton(R.string.value_cancel, (dialog, whichButton) -> ignoreClick(dialog, whichButton));
        builder.create().show();
    }
}
