/*
 * Reads a SignInButtonConfig from the safe-parcel format, with ints in fields 1 to 3 and a Scope
 * array in field 4, passed to the constructor in id order. Each loop pass reads one field header
 * and dispatches on its id, so order on the wire is free and unknown ids are skipped.
 */
package androidx.core.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.SignInButtonConfig;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInButtonConfigCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.validateObjectHeader(in);
      int version = 0;
      int button = 0;
      int token = 0;
      Scope[] scopes = null;

      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               version = SafeParcelReader.readInt(in, header);
               break;
            case 2:
               button = SafeParcelReader.readInt(in, header);
               break;
            case 3:
               token = SafeParcelReader.readInt(in, header);
               break;
            case 4:
               // Each element is built with Scope.CREATOR, and an absent field leaves scopes null
               // rather than empty.
               scopes = SafeParcelReader.createTypedArray(in, header, Scope.CREATOR);
               break;
            default:
               SafeParcelReader.skipUnknownField(in, header);
         }
      }

      SafeParcelReader.ensureAtEnd(in, end);
      return new SignInButtonConfig(version, button, token, scopes);
   }

   @Override
   public final Object[] newArray(int size) {
      return new SignInButtonConfig[size];
   }
}
