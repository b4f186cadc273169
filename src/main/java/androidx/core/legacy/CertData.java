/*
 * Binder interface exposing a version number and a remote handle to certificate data.
 */
package androidx.core.legacy;

import android.os.IInterface;
import android.os.RemoteException;

public interface CertData extends IInterface {
   int getVersion() throws RemoteException;

   RemoteObjectHandle getCertData() throws RemoteException;
}
