/*
 * Holds one process-wide binding manager, created lazily as a ConnectionManagerImpl on the
 * application context, and the ServiceKey type that identifies a binding. Subclasses do the actual
 * work in bindInternal and unbindInternal. unbindService builds a fresh ServiceKey from its
 * arguments, so any lookup of an earlier binding by key relies on ServiceKey's value equality and
 * hash over action, package, component and flags.
 */
package androidx.core.legacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Shared entry point for binding to and unbinding from remote services.
 *
 * A client that is no longer interested in a remote service ends the binding by calling
 * {@link #unbindService(String, String, int, ServiceConnection, String)}.
 */
public abstract class ConnectionManager {
    /**
     * Guards the creation of instance so that concurrent first calls create only one manager.
     */
    private static final Object lock = new Object();
    private static ConnectionManager instance;

    public static final class ServiceKey {
        private final String action;
        private final String packageName;
        private final ComponentName component;
        private final int flags;

        /**
         * Leaves component null; toIntent and toString use component only when action is null.
         */
        public ServiceKey(String action, String packageName, int flags) {
            this.action = Preconditions.checkNotEmpty(action);
            this.packageName = Preconditions.checkNotEmpty(packageName);
            this.component = null;
            this.flags = flags;
        }

        public final ComponentName getComponent() {
            return component;
        }

        public final int getFlags() {
            return flags;
        }

        @Override
        public final boolean equals(Object o) {
            boolean z;
            if (this == o) {
                z = true;
            } else {
                z = false;
            }

            if (z) {
                return true;
            } else {
                if (!(o instanceof ServiceKey)) {
                    return false;
                } else {
                    ServiceKey that = (ServiceKey) o;
                    // Two keys built separately with the same action, package and flags compare
                    // equal, which is what lets a key made in unbindService stand for one made
                    // earlier.
                    return ObjectUtils.equal(this.action, that.action) && ObjectUtils.equal(this.packageName, that.packageName) && ObjectUtils.equal(this.component, that.component) && this.flags == that.flags;
                }
            }
        }

        @Override
        public final int hashCode() {
            return ObjectUtils.hashCode(this.action, this.packageName, this.component, this.flags);
        }

        public final Intent toIntent(Context context) {
            // The context argument is not used; with an action, the intent is implicit but limited
            // to packageName.
            if (this.action != null) {
                return (new Intent(this.action)).setPackage(this.packageName);
            } else {
                return (new Intent()).setComponent(this.component);
            }
        }

        public final String getPackageName() {
            return this.packageName;
        }

        @Override
        public final String toString() {
            if (this.action == null) {
                return this.component.flattenToString();
            } else {
                return this.action;
            }
        }
    }

    protected abstract boolean bindInternal(ServiceKey key, ServiceConnection connection, String tag);

    protected abstract void unbindInternal(ServiceKey key, ServiceConnection connection, String tag);

    public static ConnectionManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Only the application context is kept, so the singleton does not hold on to a
                // caller's activity or service; after the first call, the context passed in is
                // ignored.
                instance = new ConnectionManagerImpl(context.getApplicationContext());
            }
        }
        return instance;
    }

    public final void unbindService(String action, String packageName, int flags, ServiceConnection callbacks, String tag) {
        this.unbindInternal(new ServiceKey(action, packageName, flags), callbacks, tag);
    }
}
