/*
 * Rebuilds a StringToIntConverter from a safe-parcel with an int version in field 1 and a typed
 * list of StringToIntConverter.zaa entries in field 2, each entry decoded by that class's CREATOR.
 * Unknown ids are skipped, and the end-offset check runs before construction.
 */
package androidx.core.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.StringToIntConverter;

import java.util.ArrayList;

public final class StringToIntConverterCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel from) {
      int realTo = SafeParcelReader.validateObjectHeader(from);

      int version = 0;
      // This stays null, not empty, when field 2 is absent, and the null goes straight to the
      // constructor.
      ArrayList mEntries = null;

      while (from.dataPosition() < realTo) {
         int header = SafeParcelReader.readHeader(from);
         int raw = SafeParcelReader.getFieldId(header);
         switch (raw) {
            case 1:
               version = SafeParcelReader.readInt(from, header);
               break;
            case 2:
               mEntries = SafeParcelReader.createTypedList(from, header, StringToIntConverter.zaa.CREATOR);
               break;
            default:
               SafeParcelReader.skipUnknownField(from, header);
         }
      }

      SafeParcelReader.ensureAtEnd(from, realTo);
      return new StringToIntConverter(version, mEntries);
   }

   @Override
   public final Object[] newArray(int size) {
      return new StringToIntConverter[size];
   }
}
