/*
 * Rebuilds a GoogleSignInAccount from a Parcel in the SafeParcel layout. createFromParcel reads
 * the object header to learn where the object ends. It then loops over tagged fields, and each
 * header's field id picks the local variable to fill. Ids 1 to 12 cover version, ids, tokens,
 * names, photo Uri, expiry and granted scopes. Fields missing from the parcel keep their null or
 * zero defaults. newArray supplies typed arrays for Parcelable array reads.
 */
package androidx.core.legacy;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // end is the absolute data position where this object's fields stop, and the loop reads
      // headers until the position reaches it.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      String id = null;
      String idToken = null;
      String email = null;
      String displayName = null;
      Uri photoUrl = null;
      String serverAuthCode = null;
      String obfuscatedIdentifier = null;
      ArrayList grantedScopes = null;
      String givenName = null;
      String familyName = null;
      // An absent expiry field leaves 0 here.
      long expirationTimeSecs = 0L;
      int versionCode = 0;

      // Fields may appear in any order, and a repeated id simply overwrites the earlier value
      // because each case only assigns.
      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               versionCode = SafeParcelReader.readInt(parcel, header);
               continue;
            case 2:
               id = SafeParcelReader.createString(parcel, header);
               continue;
            case 3:
               idToken = SafeParcelReader.createString(parcel, header);
               continue;
            case 4:
               email = SafeParcelReader.createString(parcel, header);
               continue;
            case 5:
               displayName = SafeParcelReader.createString(parcel, header);
               continue;
            case 6:
               photoUrl = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
               continue;
            case 7:
               serverAuthCode = SafeParcelReader.createString(parcel, header);
               continue;
            case 8:
               expirationTimeSecs = SafeParcelReader.readLong(parcel, header);
               continue;
            case 9:
               obfuscatedIdentifier = SafeParcelReader.createString(parcel, header);
               continue;
            case 10:
               grantedScopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
               continue;
            case 11:
               givenName = SafeParcelReader.createString(parcel, header);
               continue;
            case 12:
               familyName = SafeParcelReader.createString(parcel, header);
               continue;
            // Unknown ids are skipped by their encoded size, so the position stays aligned on the
            // next header and data from newer writers can still be read.
            default:
               SafeParcelReader.skipUnknownField(parcel, header);
               continue;
         }
      }

      // Confirms reading stopped exactly at end and throws if a field ran past it.
      SafeParcelReader.ensureAtEnd(parcel, end);
      // Arguments follow field-id order 1 through 12, so a new field must be slotted in at its
      // matching constructor position.
      return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTimeSecs, obfuscatedIdentifier, grantedScopes, givenName, familyName);
   }

   @Override
   public final Object[] newArray(int size) {
      return new GoogleSignInAccount[size];
   }
}
