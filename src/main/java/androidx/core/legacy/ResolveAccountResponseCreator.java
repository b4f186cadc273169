/*
 * Decodes a ResolveAccountResponse with an int version in field 1, a raw IBinder in field 2, a
 * nested ConnectionResult in field 3 and booleans in fields 4 and 5, passed to the constructor in
 * id order. Ids may arrive in any order, unknown ids are skipped, and absent ones keep 0, null or
 * false.
 */
package androidx.core.legacy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResolveAccountResponseCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.validateObjectHeader(in);
      int version = 0;
      IBinder account = null;
      ConnectionResult result = null;
      boolean saveDefaultAccount = false;
      boolean fromCrossClientAuth = false;

      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               version = SafeParcelReader.readInt(in, header);
               break;
            case 2:
               // The binder is kept as a bare IBinder, and no interface is queried here.
               account = SafeParcelReader.readIBinder(in, header);
               break;
            case 3:
               // The nested object is decoded by ConnectionResult.CREATOR from this field's
               // payload, and result stays null if field 3 never appears.
               result = SafeParcelReader.createParcelable(in, header, ConnectionResult.CREATOR);
               break;
            case 4:
               saveDefaultAccount = SafeParcelReader.readBoolean(in, header);
               break;
            case 5:
               fromCrossClientAuth = SafeParcelReader.readBoolean(in, header);
               break;
            default:
               SafeParcelReader.skipUnknownField(in, header);
         }
      }

      SafeParcelReader.ensureAtEnd(in, end);
      return new ResolveAccountResponse(version, account, result, saveDefaultAccount, fromCrossClientAuth);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ResolveAccountResponse[size];
   }
}
