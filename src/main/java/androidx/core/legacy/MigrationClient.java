/*
 * Adapts an Api.SimpleClient to the ServiceClient base. The service action, the interface
 * descriptor, the conversion of the bound IBinder into the service interface and state-change
 * notices are all forwarded to the held client. The account, scopes and minimum APK version come
 * from the superclass.
 */
package androidx.core.legacy;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/**
 * Client that delegates its service details to an {@link Api.SimpleClient}.
 */
public class MigrationClient<T extends IInterface> extends ServiceClient<T> {
    private Api.SimpleClient<T> client;

    @Override
    protected String getServiceAction() {
        return this.client.getServiceAction();
    }

    @Override
    protected String getServiceDescriptor() {
        return this.client.getServiceDescriptor();
    }

    public Api.SimpleClient<T> getSimpleClient() {
        return this.client;
    }

    @Override
    public int getMinApkVersion() {
        return super.getMinApkVersion();
    }

    @Override
    protected T createServiceInterface(IBinder iBinder) {
        return this.client.createServiceInterface(iBinder);
    }

    @Override
    protected void onStateChanged(int i, T t) {
        this.client.onStateChanged(i, t);
    }

    protected MigrationClient(Context context, Looper looper, int i, ClientSettings settings, ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener connectionFailedListener, Api.SimpleClient<T> client) {
        // The superclass constructor runs before client is set, and the forwarding methods
        // dereference client, so they must not be reached from that constructor.
        super(context, looper, i, settings, callbacks, connectionFailedListener);
        this.client = client;
    }
}
