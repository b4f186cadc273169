/*
 * Reads a safe-parcel object with an int version in field 1 and a nested StringToIntConverter in
 * field 2, and builds a zaa from them. Unknown field ids are skipped, and a missing field leaves 0
 * or null.
 */
package androidx.core.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.zaa;

public final class ConverterEntryCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.validateObjectHeader(in);
      int version = 0;
      StringToIntConverter stringToIntConverter = null;

      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               version = SafeParcelReader.readInt(in, header);
               break;
            case 2:
               stringToIntConverter = SafeParcelReader.createParcelable(in, header, StringToIntConverter.CREATOR);
               break;
            default:
               SafeParcelReader.skipUnknownField(in, header);
         }
      }

      // Checks that the read position landed exactly on the end offset from the header before the
      // object is built.
      SafeParcelReader.ensureAtEnd(in, end);
      return new zaa(version, stringToIntConverter);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zaa[size];
   }
}
