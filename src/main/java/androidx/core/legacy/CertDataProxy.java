/*
 * Client side of CertData, where each call sends an empty request under the interface descriptor
 * and reads one value from the reply.
 */
package androidx.core.legacy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CertDataProxy extends RemoteProxy implements CertData {
   CertDataProxy(IBinder binder) {
      super(binder, "com.google.android.gms.common.internal.ICertData");
   }

   @Override
   public final int getVersion() throws RemoteException {
      // Code 2 has to match the version case in the stub's dispatcher, and the reply is recycled
      // only after its int is read.
      Parcel reply = transactWithReply(2, obtainRequest());
      int version = reply.readInt();
      reply.recycle();
      return version;
   }

   @Override
   public final RemoteObjectHandle getCertData() throws RemoteException {
      Parcel reply = transactWithReply(1, obtainRequest());
      RemoteObjectHandle certData = RemoteObjectHandle.Stub.asInterface(reply.readStrongBinder());
      reply.recycle();
      return certData;
   }
}
