/*
 * Binder plumbing for a remote call that returns an Account. asInterface hands back a same-process
 * implementation directly or wraps the binder in a Proxy. The Proxy sends transaction code 2 and
 * reads the Account from the reply, while Stub answers code 2 by calling getAccount and writing
 * the result. Both sides must agree on the code and on the no-exception marker coming before the
 * Account.
 */
package androidx.core.legacy;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccountAccessor extends IInterface {
    Account getAccount() throws RemoteException;

    public abstract class Stub extends BaseStub implements AccountAccessor {
        public static AccountAccessor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // The descriptor queried here is the same one Proxy passes to its superclass; a
                // match means the binder lives in this process, so its object is used as is and no
                // parceling happens.
                IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                if (iInterface instanceof AccountAccessor) {
                    return (AccountAccessor) iInterface;
                } else {
                    return new AccountAccessor.Stub.Proxy(binder);
                }
            }
        }

        @Override
        protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than 2 return false without writing anything to reply.
            if (code == 2) {
                Account account = this.getAccount();
                reply.writeNoException();
                ParcelHelper.writeParcelable(reply, account);
                return true;
            } else {
                return false;
            }
        }

        protected Stub() {
            super(null);
        }

        public static final class Proxy extends BaseProxy implements AccountAccessor {
            Proxy(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.common.internal.IAccountAccessor");
            }

            @Override
            public final Account getAccount() throws RemoteException {
                Parcel reply = this.transactAndReadException(2, this.obtainData());
                Account account = ParcelHelper.createParcelable(reply, Account.CREATOR);
                // The reply is recycled only after the Account has been read out of it.
                reply.recycle();
                return account;
            }
        }
    }
}
