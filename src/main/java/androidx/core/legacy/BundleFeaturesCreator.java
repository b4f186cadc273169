/*
 * Reads a safe-parcel object with a Bundle in field 1 and a Feature array in field 2, then hands
 * both to the zzb constructor. Fields may arrive in any order, unknown ids are skipped, and either
 * value stays null if its field is absent.
 */
package androidx.core.legacy;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.zzb;

public final class BundleFeaturesCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      // The returned offset marks where this object ends and bounds the read loop, so data after
      // it is left unread.
      int end = SafeParcelReader.validateObjectHeader(in);
      Bundle bundle = null;
      Feature[] features = null;

      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         switch(SafeParcelReader.getFieldId(header)) {
            case 1:
               bundle = SafeParcelReader.createBundle(in, header);
               break;
            case 2:
               features = SafeParcelReader.createTypedArray(in, header, Feature.CREATOR);
               break;
            default:
               SafeParcelReader.skipUnknownField(in, header);
         }
      }

      SafeParcelReader.ensureAtEnd(in, end);
      return new zzb(bundle, features);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzb[size];
   }
}
