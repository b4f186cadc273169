package androidx.core.legacy;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows short user messages: a toast, or a message dialog with a single OK button.
 */
public class Toaster {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static Toaster instance;

    public static Toaster getInstance() {
        if (instance == null) {
            instance = new Toaster();
        }
        return instance;
    }

    /**
     * length is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void showToast(Context context, String message, int length) {
        Toast.makeText(context, message, length).show();
    }

    /**
     * Takes an Activity because a dialog needs a window; it must still be showing.
     */
    public void showMessage(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
