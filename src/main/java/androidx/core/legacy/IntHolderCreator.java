/*
 * Reads a safe-parcel object holding one int in field 1 and wraps it in zzr. Every other field id
 * is skipped, and a missing field 1 yields 0.
 */
package androidx.core.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.zzr;

public final class IntHolderCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.validateObjectHeader(in);
      int value = 0;

      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         int tagID = SafeParcelReader.getFieldId(header);
         if (tagID != 1) {
            SafeParcelReader.skipUnknownField(in, header);
         } else {
            // If field 1 occurs twice, the last value read wins.
            value = SafeParcelReader.readInt(in, header);
         }
      }

      SafeParcelReader.ensureAtEnd(in, end);
      return new zzr(value);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzr[size];
   }
}
