/*
 * Requests calendar read and write permission through one shared instance and turns the system's
 * answer into either an app refresh or an error dialog. requestCalendarPermissions stores the
 * caller's callback and asks for both permissions with request code 2. The activity must then
 * forward its result to onRequestPermissionsResult, which reports to that stored callback.
 * hasCalendarPermissions checks the current state without prompting the user.
 */
package androidx.core.legacy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.services.UpdateService;

public class CalendarPermissionHelper {
    private static CalendarPermissionHelper instance = null;
    /**
     * Replaced by each request and never cleared, so a later result with code 2 reports to the
     * most recent caller. It may be null, and both result branches check for that.
     */
    PermissionCallback callback;

    public interface PermissionCallback {
        void onPermissionResult(boolean granted);
    }

    public static CalendarPermissionHelper getInstance() {
        if (instance == null) {
            instance = new CalendarPermissionHelper();
        }
        return instance;
    }

    private void showCalendarErrorDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.value_error));
        builder.setMessage(R.string.error_calendar_read);
        // The positive button only closes the dialog; its listener does nothing.
        builder.setPositiveButton(activity.getString(R.string.value_okay), (dialog, which) -> ignoreDialogClick(dialog, which));
        builder.setCancelable(true);
        SurveyDialogManager.getInstance().showSurveyDialog("rp", activity, builder);
    }

    private static void ignoreDialogClick(DialogInterface dialog, int buttonId) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored, because requestCalendarPermissions only
        // ever sends 2.
        if (requestCode == 2) {
            int score = 0;
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_GRANTED) {
                    score++;
                }
            }
            // Two permissions are requested, so a score of 2 means both were granted. For example,
            // results {GRANTED, DENIED} give 1 and lead to the error dialog, and so does an empty
            // array from a cancelled request.
            if (score == 2) {
                UpdateService.requestUpdate(activity);
                // The update request and the activity recreate happen before the callback is told
                // true.
                activity.recreate();
                if (callback != null) {
                    callback.onPermissionResult(true);
                }
            } else {
                showCalendarErrorDialog(activity);
                if (callback != null) {
                    callback.onPermissionResult(false);
                }
            }
        }
    }

    public void requestCalendarPermissions(Activity activity, PermissionCallback permissionCallback) {
        this.callback = permissionCallback;
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, 2);
    }

    public boolean hasCalendarPermissions(Context context) {
        // Both permissions must be granted.
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
}
