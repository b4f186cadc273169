package androidx.core.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.zaa;

/**
 * Builds zaa from a safe-parcel: version at field 1 and a nested StringToIntConverter at field 2.
 */
public final class ConverterEntryCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.IF(in);
      int version = 0;
      StringToIntConverter stringToIntConverter = null;

      while(in.dataPosition() < end) {
         int temp = SafeParcelReader.if__4(in);
         switch (SafeParcelReader.if__3(temp)) {
            case 1:
               version = SafeParcelReader.iF(in, temp);
               break;
            case 2:
               // The nested converter is decoded by its own CREATOR and may stay null if absent.
               stringToIntConverter = SafeParcelReader.if__6(in, temp, StringToIntConverter.CREATOR);
               break;
            default:
               // Unknown field ids are skipped.
               SafeParcelReader.IF(in, temp);
         }
      }

      SafeParcelReader.window(in, end);
      return new zaa(version, stringToIntConverter);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zaa[size];
   }
}
