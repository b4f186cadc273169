/*
 * Decodes a GetServiceRequest from the safe-parcel format. After the header gives the end offset,
 * each field header is read in turn and its id chooses the reader, so fields may appear in any
 * order and a repeated id overwrites the earlier value. Fields absent from the parcel keep their
 * defaults of 0, false or null.
 */
package androidx.core.legacy;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Builds GetServiceRequest from a safe-parcel; each field id maps to the constructor argument in
 * the same place.
 */
public final class GetServiceRequestCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.validateObjectHeader(in);
      int version = 0;
      int serviceId = 0;
      int clientVersion = 0;
      String callingPackage = null;
      IBinder accountAccessor = null;
      Scope[] scopes = null;
      Bundle extraArgs = null;
      Account account = null;
      Feature[] defaultFeatures = null;
      Feature[] apiFeatures = null;
      boolean paramInt = false;

      // The loop stops at this object's end offset, so data belonging to an enclosing parcel is
      // not consumed.
      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               version = SafeParcelReader.readInt(in, header);
               break;
            case 2:
               serviceId = SafeParcelReader.readInt(in, header);
               break;
            case 3:
               clientVersion = SafeParcelReader.readInt(in, header);
               break;
            case 4:
               callingPackage = SafeParcelReader.createString(in, header);
               break;
            case 5:
               // The account accessor is kept as a bare IBinder, and no interface is attached to
               // it here.
               accountAccessor = SafeParcelReader.readIBinder(in, header);
               break;
            case 6:
               scopes = SafeParcelReader.createTypedArray(in, header, Scope.CREATOR);
               break;
            case 7:
               extraArgs = SafeParcelReader.createBundle(in, header);
               break;
            case 8:
               account = SafeParcelReader.createParcelable(in, header, Account.CREATOR);
               break;
            // No case handles field id 9, so a field with that id is skipped like any unknown one.
            case 10:
               defaultFeatures = SafeParcelReader.createTypedArray(in, header, Feature.CREATOR);
               break;
            case 11:
               apiFeatures = SafeParcelReader.createTypedArray(in, header, Feature.CREATOR);
               break;
            case 12:
               paramInt = SafeParcelReader.readBoolean(in, header);
               break;
            default:
               // The skip jumps past the field by the size stored in its header, which keeps the
               // remaining fields aligned when the writer sends ids this reader does not know.
               SafeParcelReader.skipUnknownField(in, header);
         }
      }

      SafeParcelReader.ensureAtEnd(in, end);
      return new GetServiceRequest(version, serviceId, clientVersion, callingPackage, accountAccessor, scopes, extraArgs, account, defaultFeatures, apiFeatures, paramInt);
   }

   @Override
   public final Object[] newArray(int size) {
      return new GetServiceRequest[size];
   }
}
