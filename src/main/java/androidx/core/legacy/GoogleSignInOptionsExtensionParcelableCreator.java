/*
 * Rebuilds a GoogleSignInOptionsExtensionParcelable from a SafeParcel-format Parcel. It reads
 * three tagged fields, version (id 1), type (id 2) and a Bundle (id 3), and skips any other id.
 * The loop runs until the end offset given by the object header. A field that does not appear
 * stays 0 or null.
 */
package androidx.core.legacy;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GoogleSignInOptionsExtensionParcelableCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      Bundle bundle = null;
      // An absent type stays 0 and an absent bundle stays null.
      int type = 0;

      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               versionCode = SafeParcelReader.readInt(parcel, header);
               continue;
            case 2:
               type = SafeParcelReader.readInt(parcel, header);
               continue;
            case 3:
               bundle = SafeParcelReader.createBundle(parcel, header);
               continue;
            default:
               SafeParcelReader.skipUnknownField(parcel, header);
               continue;
         }
      }

      // Throws if reading did not finish exactly at the object's end offset.
      SafeParcelReader.ensureAtEnd(parcel, end);
      // Argument order matches ids: version, then type, then bundle.
      return new GoogleSignInOptionsExtensionParcelable(versionCode, type, bundle);
   }

   @Override
   public final Object[] newArray(int size) {
      return new GoogleSignInOptionsExtensionParcelable[size];
   }
}
