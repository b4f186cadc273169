/*
 * Starts a held Intent for a result through a LifecycleHost with the held request code; when the
 * Intent is null, startIntent does nothing and the host is never called.
 */
package androidx.core.legacy;

import android.content.Intent;

final class HostIntentStarter extends IntentStarter {
    private final Intent intent;
    private final LifecycleHost host;
    private final int requestCode;

    HostIntentStarter(Intent intent, LifecycleHost host, int requestCode) {
        this.intent = intent;
        this.host = host;
        this.requestCode = requestCode;
    }

    @Override
    public final void startIntent() {
        Intent intent = this.intent;
        if (intent != null) {
            this.host.startActivityForResult(intent, this.requestCode);
        }
    }
}
