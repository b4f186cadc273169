/*
 * Forwards connect and suspend events from the GmsServiceClient callback type, unchanged, to an
 * ApiClient.ConnectionCallbacks; ServiceClient.wrapCallbacks creates one for each non-null
 * callback.
 */
package androidx.core.legacy;

import android.os.Bundle;

final class ConnectionCallbacksAdapter implements GmsServiceClient.ConnectionCallbacks {
    private final ApiClient.ConnectionCallbacks callbacks;

    ConnectionCallbacksAdapter(ApiClient.ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onConnectionSuspended(int i) {
        callbacks.onConnectionSuspended(i);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        callbacks.onConnected(bundle);
    }
}
