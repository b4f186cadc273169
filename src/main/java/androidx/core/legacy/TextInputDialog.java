/*
 * Asks for one line of text in an AlertDialog and, when the positive button is pressed, passes it
 * to a TextInputListener with the key given to show. show inflates the layout, applies the hint,
 * input type and default text, and stores the key that onConfirmText reads later. The negative
 * button only closes the dialog.
 */
package androidx.core.legacy;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.quarinor.calendarnotify.R;
import com.google.android.material.textfield.TextInputLayout;

public class TextInputDialog {
    public interface TextInputListener {
        void onTextEntered(String tag, String value);
    }

    private TextInputListener callback;
    private Context context;
    private DialogInterface dialog;
    private String key; //instance field to associate with entry

    public TextInputDialog(Context context, TextInputListener callback, ViewGroup container) {
        this.context = context;
        this.callback = callback;
        this.container = container;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Reads the text at click time, so edits made after show are included.
     */
    private void onConfirmText(EditText et, DialogInterface dialog, int which) {
        this.callback.onTextEntered(this.key, et.getText().toString());
    }

    /**
     * Used only as the parent for inflation.
     */
    private ViewGroup container;

    /**
     * The dialog is created, shown and stored here.
     */
    public void show(String title, String positiveLabel, String negativeLabel, String defaultValue, String hint, int inputType, String key) {
        this.key = key;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        // Passing container with attachToRoot false lets the layout params resolve against it
        // without adding the view to it.
        View dialogLayout = LayoutInflater.from(this.context).inflate(R.layout.alert_text_input, container, false);
        TextInputLayout inputLayout = dialogLayout.findViewById(R.id.input_layout);
        EditText et = dialogLayout.findViewById(R.id.input);

        builder.setView(dialogLayout);

        inputLayout.setHint(hint);
        et.setInputType(inputType);
        et.setText(defaultValue);
        builder.setPositiveButton(positiveLabel, (dialog, which) -> this.onConfirmText(et,dialog,which));
        builder.setNegativeButton(negativeLabel, TextInputDialog::dismissDialog);

        this.dialog = builder.show();
    }
}
