/*
 * Shows a titled list of title-and-subtitle rows in an AlertDialog and reports the tapped row to
 * an ItemCallback, together with the key passed to show. Each show call builds a new dialog and
 * replaces the stored key, which onItemClicked reads at tap time. The negative button only closes
 * the dialog.
 */
package androidx.core.legacy;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class ListDialog {
    public interface ItemCallback {
        void onItemSelected(String tag, ListItem item, int position);
    }

    public static class ListItem {
        public ListItem(String title, String subtitle, Object value, Object tag) {
            this.title = title;
            this.subtitle = subtitle;
            this.value = value;
            this.tag = tag;
        }

        public String title;
        public String subtitle;
        public Object value;
        public Object tag;
    }

    private ItemCallback callback;
    private Context context;
    private DialogInterface dialog;
    /**
     * Overwritten by each show call, so a tap on an earlier dialog reports the latest key.
     */
    private String key; //instance field to associate with entry

    public ListDialog(Context context, ItemCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Reads the row back from the adapter, so the callback gets the same ListItem object the
     * caller passed in the array.
     */
    private void onItemClicked(ArrayAdapter adapter, DialogInterface dialogInterface, int itemIndex) {
        ListItem item = (ListItem)adapter.getItem(itemIndex);
        this.callback.onItemSelected(this.key, item, itemIndex);
    }

    /**
     * The dialog is built, shown and stored here.
     */
    public void show(String title, ListItem[] items, String doneLabel, String key) {
        this.key = key;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(context
                , android.R.layout.simple_list_item_2
                , android.R.id.text1
                , items) {

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // super fills text1 with the item's toString; both lines are then overwritten from
                // the array so that the title and subtitle show.
                View view = super.getView(position, convertView, parent);

                TextView text1 = (TextView)view.findViewById(android.R.id.text1);
                TextView text2 = (TextView)view.findViewById(android.R.id.text2);

                text1.setText(items[position].title);
                text2.setText(items[position].subtitle);

                return view;
            }
        };

        builder.setNegativeButton(doneLabel, ListDialog::dismissDialog);
        // AlertDialog closes itself after an adapter item is picked, so the callback runs while
        // the dialog goes away.
        builder.setAdapter(adapter, (dialogInterface, i) -> onItemClicked(adapter, dialogInterface, i));

        this.dialog = builder.show();
    }
}
