package androidx.core.legacy;

import android.content.Context;
import android.util.SparseIntArray;

/**
 * Caches Google Play services availability results per minimum APK version.
 */
public class ApiAvailabilityCache {
    private final SparseIntArray cache;
    private ApiAvailabilityLight fallback;

    public ApiAvailabilityCache() {
        this(ApiAvailability.getInstance());
    }

    public ApiAvailabilityCache(ApiAvailabilityLight resolver) {
        this.cache = new SparseIntArray();
        Preconditions.checkNotNull(resolver);
        this.fallback = resolver;
    }

    /**
     * Returns the availability status of Google Play services for the given client.
     * Clients that do not require Google Play services always get 0. A cached 0 for a
     * higher minimum version is reused; otherwise the resolver is asked and the result cached.
     *
     * @param context context to use for looking up services
     * @param client client that will resolve this status
     * @return status code for the client's minimum version
     */
    public int resolveAvailability(Context context, Api.Client client) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(client);

        if (!client.requiresGooglePlayServices()) {
            return 0;
        }

        int clientV = client.getMinApkVersion();
        // -1 marks an absent entry, which means a status of -1 is never treated as cached.
        int status = this.cache.get(clientV, -1);
        if (status != -1) {
            return status;
        } else {
            int i = 0;

            int cachedVersion;
            int cachedStatus;
            // Looks for a higher cached minimum version whose status is 0. Success for a stricter
            // requirement implies success for this one, e.g. a cached 0 at version 20 answers a
            // request for version 10.
            while (true) {
                if (i < this.cache.size()) {
                    cachedVersion = this.cache.keyAt(i);

                    // Skips versions at or below the requested one and any non-zero statuses,
                    // because failures do not carry over to other versions.
                    if (cachedVersion <= clientV || this.cache.get(cachedVersion) != 0) {
                        ++i;
                        continue;
                    }

                    cachedStatus = 0;
                    break;
                }

                cachedStatus = -1;
                break;
            }

            if (cachedStatus != -1) {
                status = cachedStatus;
            } else {
                status = this.fallback.getServiceAvailability(context, clientV);
            }

            // A status reused from a higher version is cached under this version too, so the next
            // lookup hits directly.
            this.cache.put(clientV, status);
            return status;
        }
    }

    /**
     * Clear the cached values for {@link #resolveAvailability(Context, Api.Client)}, requiring
     * that all future calls to it re-resolve.
     */
    public void clearCache() {
        this.cache.clear();
    }
}
