/*
 * Server side of CertData, where subclasses supply getVersion and getCertData and
 * handleTransaction maps incoming codes 1 and 2 to them. It writes the no-exception marker before
 * each result, the order the proxy reads them back in.
 */
package androidx.core.legacy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CertDataStub extends BinderStub implements CertData {
   public CertDataStub() {
      super("com.google.android.gms.common.internal.ICertData");
   }

   /**
    * Returns null for a null binder, the local object when the binder lives in this process, and
    * otherwise a CertDataProxy wrapping it.
    */
   public static CertData asInterface(IBinder b) {
      CertData obj = null;
      if (b != null) {
         IInterface localInterface = b.queryLocalInterface("com.google.android.gms.common.internal.ICertData");
         if (localInterface instanceof CertData) {
            obj = (CertData) localInterface;
         } else {
            obj = new CertDataProxy(b);
         }
      }
      return obj;
   }

   @Override
   protected final boolean handleTransaction(int code, Parcel from, Parcel to, int flags) throws RemoteException {
      switch (code) {
         case 1:
            RemoteObjectHandle certData = this.getCertData();
            to.writeNoException();
            ParcelWriter.writeStrongInterface(to, certData);
            break;
         case 2:
            int version = this.getVersion();
            to.writeNoException();
            to.writeInt(version);
            break;
         default:
            // Returning false reports the code as unhandled.
            return false;
      }

      return true;
   }
}
