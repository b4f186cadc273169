/*
 * Shows an array of HiddenEvent objects as a list, one row per event, with the event's title in
 * the row's label.
 */
package androidx.core.legacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarinor.calendarnotify.R;

/**
 * Lists hidden events
 */
public class HiddenEventsAdapter extends ArrayAdapter<HiddenEvent>
{
    private final HiddenEvent[] events;
    private final Context context;

    public HiddenEventsAdapter(Context context, HiddenEvent[] events)
    {
        super(context, R.layout.list_hidden_events_row, events);
        this.context = context;
        this.events = events;
    }

    /**
     * Inflates a new row on every call instead of reusing convertView. The row is tagged with its
     * HiddenEvent so the event can be read back with getTag().
     */
    @Override public View getView(int position, View convertView, ViewGroup parent)
    {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.list_hidden_events_row, parent, false);

        rowView.setTag(events[position]);

        TextView textView = rowView.findViewById(R.id.label);

        textView.setText(events[position].title);

        return rowView;
    }
}
