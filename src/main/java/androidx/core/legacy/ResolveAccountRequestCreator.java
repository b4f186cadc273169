package androidx.core.legacy;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.ResolveAccountRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Builds ResolveAccountRequest from a safe-parcel: each field is a tagged header, read until the
 * end offset given by the leading header.
 */
public final class ResolveAccountRequestCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.IF(in);
      Account account = null;
      int uid = 0;
      GoogleSignInAccount googleSignInAccount = null;
      int sessionId = 0;

      // Fields may arrive in any order; ones never sent keep their defaults (null or 0).
      while(in.dataPosition() < end) {
         int signed = SafeParcelReader.if__4(in);
         switch (SafeParcelReader.if__3(signed)) {
            case 1:
               sessionId = SafeParcelReader.iF(in, signed);
               break;
            case 2:
               account = SafeParcelReader.if__6(in, signed, Account.CREATOR);
               break;
            case 3:
               uid = SafeParcelReader.iF(in, signed);
               break;
            case 4:
               googleSignInAccount = SafeParcelReader.if__6(in, signed, GoogleSignInAccount.CREATOR);
               break;
            default:
               // Unknown field ids are skipped, not rejected, so a sender with extra fields still
               // decodes.
               SafeParcelReader.IF(in, signed);
         }
      }

      // Checks the read position landed exactly on end, catching truncated or overrun data.
      SafeParcelReader.window(in, end);
      return new ResolveAccountRequest(sessionId, account, uid, googleSignInAccount);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ResolveAccountRequest[size];
   }
}
