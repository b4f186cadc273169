/*
 * Client proxy for the callback binder interface named in the constructor. Each method writes its
 * arguments in a fixed order into a request and sends it under its own code, 1 for
 * onServiceConnected, 2 for onPostInit and 3 for onAccountCallback, without reading any result.
 */
package androidx.core.legacy;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzb;

public final class ServiceCallbacksProxy extends RemoteProxy implements ServiceCallbacks {
   ServiceCallbacksProxy(IBinder binder) {
      super(binder, "com.google.android.gms.common.internal.IGmsCallbacks");
   }

   @Override
   public final void onPostInit(int i, Bundle extraArgs) throws RemoteException {
      Parcel data = obtainRequest();
      data.writeInt(i);
      // The int-then-Bundle order has to match what the receiving side reads for code 2.
      ParcelWriter.writeParcelable(data, extraArgs);
      this.transactVoid(2, data);
   }

   @Override
   public final void onServiceConnected(int i, IBinder iBinder, Bundle extraArgs) throws RemoteException {
      Parcel data = this.obtainRequest();
      data.writeInt(i);
      data.writeStrongBinder(iBinder);
      ParcelWriter.writeParcelable(data, extraArgs);
      this.transactVoid(1, data);
   }

   @Override
   public final void onAccountCallback(int i, IBinder iBinder, zzb connectionInfo) throws RemoteException {
      Parcel data = this.obtainRequest();
      data.writeInt(i);
      data.writeStrongBinder(iBinder);
      ParcelWriter.writeParcelable(data, connectionInfo);
      this.transactVoid(3, data);
   }
}
