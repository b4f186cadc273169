/*
 * Rebuilds GoogleSignInOptions from a Parcel in the SafeParcel layout. It reads the object header,
 * then walks the tagged fields until it reaches the end position. Ids 1 to 9 fill the version,
 * scope list, account, three request flags, server client id, hosted domain and extension list.
 * Unknown ids are skipped. Any field that never appears keeps its null, zero or false default.
 */
package androidx.core.legacy;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class GoogleSignInOptionsCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // The returned end offset bounds the field loop below.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      ArrayList scopes = null;
      Account account = null;
      String serverClientId = null;
      String hostedDomain = null;
      ArrayList extensions = null;
      int versionCode = 0;
      // Flags missing from the parcel default to false, so older or partial data requests nothing
      // extra.
      boolean idTokenRequested = false;
      boolean serverAuthCodeRequested = false;
      boolean forceCodeForRefreshToken = false;

      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               versionCode = SafeParcelReader.readInt(parcel, header);
               continue;
            case 2:
               // Scopes are read as a typed list through Scope.CREATOR; an absent field leaves the
               // list null rather than empty.
               scopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
               continue;
            case 3:
               account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
               continue;
            case 4:
               idTokenRequested = SafeParcelReader.readBoolean(parcel, header);
               continue;
            case 5:
               serverAuthCodeRequested = SafeParcelReader.readBoolean(parcel, header);
               continue;
            case 6:
               forceCodeForRefreshToken = SafeParcelReader.readBoolean(parcel, header);
               continue;
            case 7:
               serverClientId = SafeParcelReader.createString(parcel, header);
               continue;
            case 8:
               hostedDomain = SafeParcelReader.createString(parcel, header);
               continue;
            case 9:
               // Each extension entry is decoded with the creator of
               // GoogleSignInOptionsExtensionParcelable, so its field layout must match that
               // class.
               extensions = SafeParcelReader.createTypedList(parcel, header, GoogleSignInOptionsExtensionParcelable.CREATOR);
               continue;
            default:
               SafeParcelReader.skipUnknownField(parcel, header);
               continue;
         }
      }

      // Throws if the last field did not end exactly at end.
      SafeParcelReader.ensureAtEnd(parcel, end);
      // Constructor arguments are in field-id order, one through nine.
      return new GoogleSignInOptions(versionCode, scopes, account, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensions);
   }

   @Override
   public final Object[] newArray(int size) {
      return new GoogleSignInOptions[size];
   }
}
