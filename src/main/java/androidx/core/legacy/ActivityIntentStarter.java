/*
 * Starts a held Intent for a result from a held Activity, using the held request code so that the
 * result can be told apart in that activity's onActivityResult; a null Intent makes startIntent do
 * nothing.
 */
package androidx.core.legacy;

import android.app.Activity;
import android.content.Intent;

final class ActivityIntentStarter extends IntentStarter {
    private final Intent intent;
    private final Activity activity;
    private final int requestCode;

    ActivityIntentStarter(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void startIntent() {
        Intent intent = this.intent;
        if (intent != null) {
            this.activity.startActivityForResult(intent, this.requestCode);
        }
    }
}
