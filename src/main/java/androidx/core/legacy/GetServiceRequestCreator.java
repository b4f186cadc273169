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
 * Builds GetServiceRequest from a safe-parcel. Field ids map to constructor arguments, not to the
 * local names: 1 to the first argument, 3 to the third.
 */
public final class GetServiceRequestCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.validateObjectHeader(in);
      int version = 0;
      int clientVersion = 0;
      int extras = 0;
      String callingPackage = null;
      IBinder scopes = null;
      Scope[] scopes2 = null;
      Bundle extra = null;
      Account requiredFeatures = null;
      Feature[] signed = null;
      Feature[] end2 = null;
      boolean paramInt = false;

      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               clientVersion = SafeParcelReader.readInt(in, header);
               break;
            case 2:
               extras = SafeParcelReader.readInt(in, header);
               break;
            case 3:
               // Field 3 goes into version, which is passed third to the constructor.
               version = SafeParcelReader.readInt(in, header);
               break;
            case 4:
               callingPackage = SafeParcelReader.createString(in, header);
               break;
            case 5:
               scopes = SafeParcelReader.readIBinder(in, header);
               break;
            case 6:
               scopes2 = SafeParcelReader.createTypedArray(in, header, Scope.CREATOR);
               break;
            case 7:
               extra = SafeParcelReader.createBundle(in, header);
               break;
            case 8:
               requiredFeatures = SafeParcelReader.createParcelable(in, header, Account.CREATOR);
               break;
            case 10:
               signed = SafeParcelReader.createTypedArray(in, header, Feature.CREATOR);
               break;
            case 11:
               end2 = SafeParcelReader.createTypedArray(in, header, Feature.CREATOR);
               break;
            case 12:
               paramInt = SafeParcelReader.readBoolean(in, header);
               break;
            default:
               // Unknown or retired field ids are skipped instead of failing.
               SafeParcelReader.skipUnknownField(in, header);
         }
      }

      SafeParcelReader.ensureAtEnd(in, end);
      // Argument order must match the constructor; swapping clientVersion and version would mix up
      // fields 1 and 3.
      return new GetServiceRequest(clientVersion, extras, version, callingPackage, scopes, scopes2, extra, requiredFeatures, signed, end2, paramInt);
   }

   @Override
   public final Object[] newArray(int size) {
      return new GetServiceRequest[size];
   }
}
