/*
 * Binder callback interface whose Stub turns incoming transactions into method calls: code 1 goes
 * to onServiceConnected, code 2 to onPostInit and code 3 to onAccountCallback, and each reads its
 * arguments from the request parcel in declaration order.
 */
package androidx.core.legacy;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzb;

public interface ServiceCallbacks extends IInterface {
    void onPostInit(int response, Bundle resolutionIntent) throws RemoteException;

    void onServiceConnected(int response, IBinder binder, Bundle socialParams) throws RemoteException;

    void onAccountCallback(int response, IBinder binder, zzb account) throws RemoteException;

    abstract class Stub extends BaseStub implements ServiceCallbacks {
        public Stub() {
            super("com.google.android.gms.common.internal.IGmsCallbacks");
        }

        @Override
        protected final boolean dispatchTransaction(int code, Parcel src, Parcel dst, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // The reads must follow the sender's write order of int, then binder, then
                    // Bundle; Java evaluates the arguments left to right, which keeps that order.
                    this.onServiceConnected(src.readInt(), src.readStrongBinder(), ParcelHelper.createParcelable(src, Bundle.CREATOR));
                    break;

                case 2:
                    this.onPostInit(src.readInt(), ParcelHelper.createParcelable(src, Bundle.CREATOR));
                    break;

                case 3:
                    this.onAccountCallback(src.readInt(), src.readStrongBinder(), ParcelHelper.createParcelable(src, zzb.CREATOR));
                    break;

                default:
                    // Unrecognized codes return false and write nothing to the reply.
                    return false;
            }

            // Written only after a handler returns normally; an exception thrown by a handler
            // skips it.
            dst.writeNoException();
            return true;
        }
    }
}
