/*
 * Builds a ResolveAccountRequest from a safe-parcel with an int in field 1, an Account in field 2,
 * an int in field 3 and a GoogleSignInAccount in field 4. Each field is read when its id comes up,
 * and skipped ids leave the rest unchanged.
 */
package androidx.core.legacy;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.ResolveAccountRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResolveAccountRequestCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.validateObjectHeader(in);
      Account account = null;
      int uid = 0;
      GoogleSignInAccount googleSignInAccount = null;
      int sessionId = 0;

      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               // Field 1 is stored in sessionId, which is declared last but passed first to the
               // constructor, so argument order follows field ids rather than declaration order.
               sessionId = SafeParcelReader.readInt(in, header);
               break;
            case 2:
               account = SafeParcelReader.createParcelable(in, header, Account.CREATOR);
               break;
            case 3:
               uid = SafeParcelReader.readInt(in, header);
               break;
            case 4:
               googleSignInAccount = SafeParcelReader.createParcelable(in, header, GoogleSignInAccount.CREATOR);
               break;
            default:
               SafeParcelReader.skipUnknownField(in, header);
         }
      }

      // A mismatch between the read position and the header's end offset is reported here before
      // any object is constructed.
      SafeParcelReader.ensureAtEnd(in, end);
      return new ResolveAccountRequest(sessionId, account, uid, googleSignInAccount);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ResolveAccountRequest[size];
   }
}
