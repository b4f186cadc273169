/*
 * Rebuilds an AuthAccountRequest from a parcel in the SafeParcel field layout. The object header
 * gives the end position, and then each field header's id selects which constructor argument to
 * fill. The collected values go to the constructor once the end is reached.
 */
package androidx.core.legacy;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.AuthAccountRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AuthAccountRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the absolute data position where this object's fields stop, and the loop below
        // never reads past it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder binder = null;
        Scope[] scopes = null;
        Integer compatibleVersion = null;
        Integer extraVersion = null;
        Account account = null;
        // Fields missing from the parcel keep these defaults: 0 for version and null for all the
        // others.
        int version = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    scopes = SafeParcelReader.createTypedArray(parcel, header, Scope.CREATOR);
                    break;
                case 4:
                    compatibleVersion = SafeParcelReader.readIntegerObject(parcel, header);
                    break;
                case 5:
                    extraVersion = SafeParcelReader.readIntegerObject(parcel, header);
                    break;
                case 6:
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;

                // Unknown ids are skipped by their encoded size, so a parcel carrying extra field
                // ids still parses.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Verifies that reading finished exactly at end before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthAccountRequest(version, binder, scopes, compatibleVersion, extraVersion, account);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AuthAccountRequest[size];
    }
}
