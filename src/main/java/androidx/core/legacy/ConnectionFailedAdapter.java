/*
 * Passes GmsServiceClient connection failures, with their ConnectionResult, straight to an
 * ApiClient.OnConnectionFailedListener; ServiceClient.wrapListener creates one for non-null
 * listeners.
 */
package androidx.core.legacy;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionFailedAdapter implements GmsServiceClient.ConnectionFailedListener {
    private final ApiClient.OnConnectionFailedListener callbacks;

    ConnectionFailedAdapter(ApiClient.OnConnectionFailedListener callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        this.callbacks.onConnectionFailed(connectionResult);
    }
}
