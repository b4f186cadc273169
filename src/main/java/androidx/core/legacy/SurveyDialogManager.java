/*
 * Lazily created singleton that shows survey dialogs only while a live activity exists. A null
 * builder, a null activity or a finishing activity means the dialog is not shown.
 */
package androidx.core.legacy;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class SurveyDialogManager {

    /**
     * PROPERTIES
     */
    private static SurveyDialogManager instance;

    /**
     * CTORS
     */
    private SurveyDialogManager() {

    }

    public static SurveyDialogManager getInstance() {
        if (instance == null)
            instance = new SurveyDialogManager();
        return instance;
    }

    /**
     * METHODS
     */
    public void showSurveyDialog(String key, Activity parentActivity, AlertDialog.Builder builder) {
        if (builder == null) {
            return;
        }

        // Showing a dialog over a finishing activity is avoided, so such calls are dropped
        // quietly.
        boolean shouldShow = parentActivity != null && !parentActivity.isFinishing();

        if (shouldShow) {
            builder.create().show();
        }
    }
}
