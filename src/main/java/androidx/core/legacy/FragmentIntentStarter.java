/*
 * Starts a held Intent for a result through a held Fragment with the held request code, so the
 * result returns to that fragment; a null Intent makes startIntent do nothing.
 */
package androidx.core.legacy;

import android.content.Intent;

import androidx.fragment.app.Fragment;

final class FragmentIntentStarter extends IntentStarter {
    private final Intent intent;
    private final Fragment fragment;
    private final int requestCode;

    FragmentIntentStarter(Intent intent, Fragment fragment, int requestCode) {
        this.intent = intent;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public final void startIntent() {
        Intent intent = this.intent;
        if (intent != null) {
            this.fragment.startActivityForResult(intent, this.requestCode);
        }
    }
}
