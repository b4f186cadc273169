/*
 * Shows one custom design row as a settings preference and forwards taps on its buttons to a
 * RowActionListener. The constructor sets the title from the row index and, when given, a custom
 * layout. onBindViewHolder then wires whichever of the settings, system style and three custom
 * data buttons the layout contains, tagging each with its row and, for data buttons, its slot.
 * onClick routes each tap by view id to the matching listener method.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.Preference;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.R;

public class RowDataPreference extends Preference implements View.OnClickListener {

    /**
     * The two image-button callbacks receive the clicked view, whose tag holds the row index; data
     * button taps arrive as slot and row indices.
     */
    public interface RowActionListener {
        void onSettingsClick(View v);
        void onSystemStyleClick(View v);
        void onCustomDataClick(int customDataItem, int rowIndex);
    }

    CustomDesignRow designRow;
    int rowIndex;
    private RowActionListener listener;

    public RowDataPreference(Context context) {
        this(context, null, 0, 0, null);
    }

    public RowDataPreference(Context context, AttributeSet attrs) {
        this(context, attrs, null, 0, 0, null);
    }

    public RowDataPreference(Context context, CustomDesignRow rowDefinition, int layoutId, int rowIndex, RowActionListener listener)
    {
        this(context, null, rowDefinition, layoutId, rowIndex, listener);
    }

    public RowDataPreference(Context context, AttributeSet attrs, CustomDesignRow rowDefinition, int layoutId, int rowIndex, RowActionListener listener) {

        super(context, attrs);
        this.rowIndex = rowIndex;
        this.designRow = rowDefinition;
        this.listener = listener;
        // Zero keeps the preference's default layout.
        if(layoutId != 0) {
            setLayoutResource(layoutId);
        }
        // The header is formatted with a one-based number, so rowIndex 0 is shown as row 1.
        setTitle(String.format(context.getString(R.string.settings_custom_row_header), rowIndex + 1));
    }

    private void bindButton(View parent, int resourceId, int buttonIndex, int rowIndex) {
        View button = parent.findViewById(resourceId);
        // A layout may omit any data button; a missing one is skipped rather than cast.
        if(button == null) {return;}

        Button btn = (Button)button;
        // Slots 0, 1 and 2 map to the three data buttons, so CustomItems needs an entry for each
        // slot the layout shows.
        btn.setText(designRow.CustomItems[buttonIndex].toString());
        // Both indices are stored under id keys so onClick can recover them from the clicked view
        // alone.
        btn.setTag(R.id.id_button_index, buttonIndex);
        btn.setTag(R.id.id_layout_row_index, rowIndex);
        btn.setOnClickListener(this);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        ImageButton settingsButton = holder.itemView.findViewById(R.id.imageButtonSettings);
        if(settingsButton != null) {
            settingsButton.setTag(rowIndex);
            settingsButton.setOnClickListener(this);
        }

        ImageButton styleButton = holder.itemView.findViewById(R.id.imageButtonSystemStyle);
        if (styleButton != null) {
            styleButton.setTag(rowIndex);
            styleButton.setOnClickListener(this);
        }

        bindButton(holder.itemView, R.id.buttonCustomData1, 0, rowIndex);
        bindButton(holder.itemView, R.id.buttonCustomData2, 1, rowIndex);
        bindButton(holder.itemView, R.id.buttonCustomData3, 2, rowIndex);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, taps are ignored.
        if(listener == null) { return;}

        int viewId = view.getId();
        if(viewId == R.id.imageButtonSettings) {
            listener.onSettingsClick(view);
        }
        else if(viewId == R.id.imageButtonSystemStyle) {
            listener.onSystemStyleClick(view);
        }
        else if(viewId == R.id.buttonCustomData1 || viewId == R.id.buttonCustomData2 || viewId == R.id.buttonCustomData3) {
            int itemIndex = (int)view.getTag(R.id.id_button_index);
            int rowIndex = (int)view.getTag(R.id.id_layout_row_index);
            listener.onCustomDataClick(itemIndex, rowIndex);
        }
    }
}
