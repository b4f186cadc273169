/*
 * Abstract base client that builds its GmsServiceClient superclass from ClientSettings. Listeners
 * are wrapped in adapters, and the superclass receives settings.getScopes(). This class keeps the
 * account plus settings.getAllScopes(), passed through expandScopes and then validated. Subclasses
 * may override expandScopes to narrow the set, but if it adds any scope that was not in the input,
 * construction throws.
 */
package androidx.core.legacy;

import android.accounts.Account;
import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import java.util.Iterator;
import java.util.Set;

/**
 * Base client that takes its account and scopes from {@link ClientSettings}.
 */
public abstract class ServiceClient<T extends IInterface> extends GmsServiceClient<T> implements Api.Client {
    private final ClientSettings clientSettings;
    private final Account account;
    private final Set<Scope> scopes;

    /**
     * If the input is {A, B} and expandScopes returns {A, B, C}, then C is not in the input and
     * IllegalStateException is thrown; returning {A} passes.
     */
    private final Set<Scope> validateScopes(Set<Scope> scopes) {
        Set<Scope> expanded = expandScopes(scopes);
        Iterator<Scope> iterator = expanded.iterator();

        while (iterator.hasNext()) {
            if (!scopes.contains(iterator.next())) {
                throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
            }
        }

        return expanded;
    }

    protected ServiceClient(Context context, Looper looper, int i, ClientSettings settings, ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener connectionFailedListener) {
        // This path uses the shared ConnectionManager and ApiAvailability and runs checkNotNull on
        // both listeners before they reach wrapCallbacks and wrapListener.
        this(context, looper, ConnectionManager.getInstance(context), ApiAvailability.getInstance(), i, settings, Preconditions.checkNotNull(callbacks), Preconditions.checkNotNull(connectionFailedListener));
    }

    private static GmsServiceClient.ConnectionFailedListener wrapListener(ApiClient.OnConnectionFailedListener listener) {
        if (listener == null) {
            return null;
        }
        return new ConnectionFailedAdapter(listener);
    }

    /**
     * A null callback stays null, the same as wrapListener does for the failure listener.
     */
    private static GmsServiceClient.ConnectionCallbacks wrapCallbacks(ApiClient.ConnectionCallbacks callbacks) {
        if (callbacks == null) {
            return null;
        }
        return new ConnectionCallbacksAdapter(callbacks);
    }

    protected ServiceClient(Context context, Looper looper, ConnectionManager convenienceApi, ApiAvailability internalAvailability, int i, ClientSettings settings, ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, convenienceApi, internalAvailability, i, wrapCallbacks(callbacks), wrapListener(connectionFailedListener), settings.getScopes());
        clientSettings = settings;
        account = settings.getAccount();
        // expandScopes is an overridable method called during construction, so an override runs
        // before its own subclass's field initializers.
        scopes = validateScopes(settings.getAllScopes());
    }

    protected Set<Scope> expandScopes(Set<Scope> scopes) {
        return scopes;
    }

    @Override
    public int getMinApkVersion() {
        return super.getMinApkVersion();
    }

    @Override
    public final Account getAccount() {
        return account;
    }

    @Override
    protected final Set<Scope> getScopes() {
        // Returns the validated all-scopes set, not the settings.getScopes() set given to the
        // superclass.
        return scopes;
    }
}
